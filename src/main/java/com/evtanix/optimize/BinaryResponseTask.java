package com.evtanix.optimize;

import com.evtanix.android.component.StockPoolWebClinet;

import java.io.UnsupportedEncodingException;

/**
 * Run on the stock pool page's thread with the server's answer to a request that the page's
 * script made through the app: the answer is an address (UTF-8), which the page follows as it
 * follows its links: a client action is carried out, a web address opens on a web page of its
 * own.
 */
public class BinaryResponseTask implements Runnable {
    final StockPoolWebClinet.JsBridgeClient client;
    final byte[] data;

    public BinaryResponseTask(StockPoolWebClinet.JsBridgeClient client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void run() {
        String url;
        try {
            url = new String(data, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        if (url.length() > 0) {
            client.shouldOverrideUrlLoading(null, url);
        }
    }
}
