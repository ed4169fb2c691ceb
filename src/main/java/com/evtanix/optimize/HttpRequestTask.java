package com.evtanix.optimize;

import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

/**
 * Sends a request of the app's HTTP service ({@link NewStockRequest}) on a worker thread and tells
 * the listener how it ended. As a task of its own (run on a worker thread), it fetches the latest
 * articles of news columns (their ids, comma-separated) and hands them to the handler, message
 * {@link #MSG_ARTICLES} with the list (null when they could not be had).
 */
public class HttpRequestTask implements Runnable {
    /** How long the connection and the answer may each take. */
    static final int TIMEOUT_MILLIS = 10000;
    public static final int MSG_ARTICLES = 100;
    /** How many articles a page of the columns' list holds. */
    static final String ARTICLE_PAGE_SIZE = "20";

    private String forumIds;
    private Handler reply;

    public HttpRequestTask() {
    }

    public HttpRequestTask(String forumIds, Handler reply) {
        this.forumIds = forumIds;
        this.reply = reply;
    }

    @Override
    public void run() {
        List<ForumItem> items = null;
        try {
            ForumItem request = new ForumItem(forumIds, ARTICLE_PAGE_SIZE, "1", "1");
            String answer = HttpClientUtils.post(ApiConfig.FORUM_LIST_URL, request.getPostParams(), 1);
            items = ForumItem.parseList(new JSONObject(answer).optJSONArray("result").toString());
        } catch (Exception e) {
            Logger.error("HttpRequestTask", "articles of " + forumIds + ": " + e);
        }
        reply.obtainMessage(MSG_ARTICLES, items).sendToTarget();
    }

    public void execute(final NewStockRequest request, final RequestListener listener) {
        final String url = request.getUrl(RequestSender.getAppContext());
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MILLIS);
                    conn.setReadTimeout(TIMEOUT_MILLIS);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onError(conn.getResponseCode(), "HTTP " + conn.getResponseCode());
                        conn.disconnect();
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    String type;
                    try {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0;) {
                            body.write(buffer, 0, n);
                        }
                        type = conn.getContentType();
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    listener.onSuccess(body.toByteArray(), type);
                } catch (SocketTimeoutException e) {
                    listener.onTimeout(e, e.getMessage());
                } catch (Exception e) {
                    listener.onError(e, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
