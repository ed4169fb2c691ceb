package com.evtanix.optimize;

import org.json.JSONObject;

/**
 * A home-page node of the node config ({@link TabModel}) with its place on the page: nodes show
 * in the order of their height, lowest first.
 */
public class SortableNode extends TabModel {
    public int height;

    /**
     * The node of one entry of the node config: type, height, id, title, data (a JSON array as
     * text), config, bgconfig, jumpurl and linkurl; the ones missing stay null (0).
     */
    public static SortableNode parse(JSONObject o) {
        SortableNode node = new SortableNode();
        node.nodeType = o.optInt("type");
        node.height = o.optInt("height");
        node.id = o.optString("id", null);
        node.title = o.optString("title", null);
        Object data = o.opt("data");
        if (data != null && data != JSONObject.NULL) {
            node.data = data.toString();
            node.content = node.data;
            node.nodeData = node.data;
            node.nodeValue = node.data;
        }
        Object config = o.opt("config");
        if (config != null && config != JSONObject.NULL) {
            node.config = config.toString();
        }
        node.backgroundConfig = o.optString("bgconfig", null);
        node.jumpUrl = o.optString("jumpurl", null);
        node.linkUrl = o.optString("linkurl", null);
        return node;
    }
}
