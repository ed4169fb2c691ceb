/*
 * Runs each product list request on the shared thread pool, reads a 200 answer's body as UTF-8
 * text, and posts the outcome through a main-thread Handler to the ProductCallback registered at
 * the moment that post runs. The single instance has one callback slot, so a page that registers
 * later also gets the answers to requests an earlier page started. Any status other than 200, and
 * any I/O or runtime error, ends in receiveFail.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the home page's product list over HTTP on a worker thread and hands the answer to the
 * page registered for it ({@link ProductCallback}) on the main thread. An address that starts
 * with "/" is a path of the app's HTTP service (http_server).
 */
public class ProductRequester {
    private static final ProductRequester INSTANCE = new ProductRequester();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read on the main thread when an answer is delivered, not when the request starts; while it
     * is null, answers are dropped.
     */
    private ProductCallback callback;

    public static ProductRequester getInstance() {
        return INSTANCE;
    }

    /** The page that gets the answers; it replaces the one registered before. */
    public void register(ProductCallback callback) {
        this.callback = callback;
    }

    public void request(final String url) {
        // Resolved before the worker starts; errors are logged under this full address.
        final String full = UrlHelper.toServerUrl(RequestSender.getAppContext(), url);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when opening the connection or reading the status throws, so
                // receiveFail then gets -1.
                int status = -1;
                // Stays null for every status other than 200 and for a failed body read; null is
                // what picks receiveFail below.
                String body = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(full).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Sends the request and waits, up to the timeouts above, for the status line.
                    status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        try {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            // Copies in 4096-byte chunks until read reports the end of the stream;
                            // a 200 with an empty body yields "", which still counts as success.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                            body = bytes.toString("UTF-8");
                        } finally {
                            in.close();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.error("ProductRequester", full + ": " + e);
                } finally {
                    // Runs on every path, including after an exception, so each request's
                    // connection is released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int code = status;
                final String content = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copied once so that the null check and the call use the same callback
                        // even if register runs in between.
                        ProductCallback target = callback;
                        if (target == null) {
                            return;
                        }
                        if (content != null) {
                            target.receiveSuccess(content);
                        } else {
                            target.receiveFail(code);
                        }
                    }
                });
            }
        });
    }
}
