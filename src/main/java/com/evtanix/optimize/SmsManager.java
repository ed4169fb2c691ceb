package com.evtanix.optimize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a document of the SMS registration service over HTTP (an address that starts with "/"
 * is on the app's http_server) and hands its fields ({@link ResponseParser}) to its listeners.
 * While it loads, a waiting dialog shows the tip. A fetch that fails tells the listeners
 * {@link #STATUS_NETWORK_ERROR}; an answer that is no document, {@link #STATUS_BAD_ANSWER}.
 */
public class SmsManager {
    public static final int STATUS_NETWORK_ERROR = 4;
    public static final int STATUS_BAD_ANSWER = 5;

    /** Hears the service's answers. */
    public interface Listener {
        void handleStruct(ResponseNode struct);

        void changeInfoStatus(int status);
    }

    private final Context context;
    private final String name;
    private final List<Listener> listeners = new ArrayList<Listener>();

    /** The manager of the named page (for the log). */
    public SmsManager(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches the address in the background: a POST of the data when there is data, else a GET.
     */
    public void loadUrl(String url, final String postData, String tip) {
        final String address = UrlHelper.toServerUrl(context, url);
        final ProgressDialog waiting = context instanceof Activity && tip != null
                ? ProgressDialog.show(context, null, tip, true, false) : null;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = fetch(address, postData);
                if (waiting != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waiting.dismiss();
                        }
                    });
                }
                if (body == null) {
                    notifyStatus(STATUS_NETWORK_ERROR);
                    return;
                }
                ResponseNode node = ResponseParser.parse(null, new ByteArrayInputStream(body));
                if (node == null) {
                    notifyStatus(STATUS_BAD_ANSWER);
                    return;
                }
                for (Listener listener : copy()) {
                    listener.handleStruct(node);
                }
            }
        });
    }

    private byte[] fetch(String address, String postData) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (postData != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(postData.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("SmsManager", name + ": " + address + " -> " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return bytes.toByteArray();
        } catch (Exception e) {
            Logger.error("SmsManager", name + ": " + address + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyStatus(int status) {
        for (Listener listener : copy()) {
            listener.changeInfoStatus(status);
        }
    }

    private synchronized List<Listener> copy() {
        return new ArrayList<Listener>(listeners);
    }
}
