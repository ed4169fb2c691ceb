package com.evtanix.optimize;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Loads an article from the wealth service on a worker thread and hands it to the page's handler:
 * message 100 with the article, or 101 when it could not be read.
 */
public class FetchContentTask implements Runnable {
    final String contentUrl;
    final Handler handler;

    public FetchContentTask(String contentUrl, Handler handler) {
        this.contentUrl = contentUrl;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONObject answer = new JSONObject(HttpClientUtils.post(contentUrl, null, 2));
            // An article has its id; a refusal comes as a result with a code and a message.
            JSONObject article = answer.optJSONObject("result");
            if (article != null && article.optString("code").length() == 0) {
                handler.obtainMessage(100, ForumItem.parse(article)).sendToTarget();
                return;
            }
        } catch (IOException e) {
            Logger.error("FetchContentTask", contentUrl + ": " + e.getMessage());
        } catch (JSONException e) {
            Logger.error("FetchContentTask", contentUrl + ": " + e.getMessage());
        }
        handler.obtainMessage(101).sendToTarget();
    }
}
