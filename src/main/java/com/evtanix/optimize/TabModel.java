package com.evtanix.optimize;

/**
 * A home-page node as the node config describes it: its kind (nodeType), id and title, the data
 * it shows (the same JSON text under each of its names: data, content, nodeData, nodeValue), its
 * settings (config, backgroundConfig), where its title leads (jumpUrl) and its icon's address
 * (linkUrl).
 */
public class TabModel {
    public int nodeType;
    public String id;
    public String title;
    public String data;
    public String content;
    public String nodeData;
    public String nodeValue;
    public String config;
    public String backgroundConfig;
    public String jumpUrl;
    public String linkUrl;
}
