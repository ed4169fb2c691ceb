package com.evtanix.optimize;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The home page's node config: which nodes the page shows, in what order, with their data. It
 * starts from the config kept on the device (files/firstpage_nodes.json), or the app's own
 * (assets/firstpage_nodes.json) before any came from the server; a config that comes is kept.
 * The config is a JSON array of nodes ({@link SortableNode#parse}).
 */
public class NodeConfigManager {
    static final String FILE = "firstpage_nodes.json";
    private static NodeConfigManager instance;

    private final Context context;
    private String configText;
    private ArrayList<SortableNode> entries = new ArrayList<SortableNode>();

    private NodeConfigManager(Context context) {
        this.context = context;
        String text = StringUtils.readFile(new File(context.getFilesDir(), FILE));
        if (text == null || text.length() == 0) {
            text = readAsset(context);
        }
        try {
            setConfig(text);
        } catch (JSONException e) {
            Logger.error("NodeConfigManager", "node config: " + e.getMessage());
        }
    }

    public static synchronized NodeConfigManager getInstance() {
        if (instance == null) {
            instance = new NodeConfigManager(RequestSender.getAppContext());
        }
        return instance;
    }

    /** The nodes of the config. */
    public synchronized Collection<SortableNode> getNodeEntries() {
        return new ArrayList<SortableNode>(entries);
    }

    /**
     * Takes a config that came and keeps it on the device; true when it differs from the one
     * held. An answer that is no config leaves the one held.
     */
    public synchronized boolean update(String text) throws JSONException {
        if (text == null || text.equals(configText)) {
            return false;
        }
        setConfig(text);
        File file = new File(context.getFilesDir(), FILE);
        StringUtils.prepareFile(file);
        StringUtils.writeString(file, text);
        return true;
    }

    private void setConfig(String text) throws JSONException {
        JSONArray array = new JSONArray(text);
        ArrayList<SortableNode> nodes = new ArrayList<SortableNode>();
        for (int i = 0; i < array.length(); i++) {
            nodes.add(SortableNode.parse(array.getJSONObject(i)));
        }
        entries = nodes;
        configText = text;
    }

    private static String readAsset(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE);
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error("NodeConfigManager", "asset " + FILE + ": " + e.getMessage());
            return "[]";
        }
    }
}
