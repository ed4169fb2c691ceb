package com.evtanix.optimize;

import android.os.Handler;

import com.evtanix.android.lgt.LgtActivity;

/**
 * Loads the forum's hot posts for the forum screen on a worker thread and hands the screen the
 * list read from them (message 0; null when the load or its reading failed).
 */
public class PostListLoadTask implements Runnable {
    final LgtActivity activity;

    public PostListLoadTask(LgtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PostListModel model = PostJsonParser.parseResponse(0, StringUtils.httpGet(LgtConfig.POST_LIST_URL));
        Handler handler = LgtActivity.getUiHandler(activity);
        if (handler != null) {
            handler.obtainMessage(0, model).sendToTarget();
        }
    }
}
