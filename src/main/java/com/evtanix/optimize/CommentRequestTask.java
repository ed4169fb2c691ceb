package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.lgt.CommentView;

/**
 * Asks for more comments of a post on a worker thread. A timeout (what "7" and the post id, after
 * ten seconds) goes to the comment view first; the answer follows as message 3, which takes the
 * timeout away again.
 */
public class CommentRequestTask implements Runnable {
    /** The arg2 of the answer, joined with the post id into the timeout's what. */
    static final int TIMEOUT_TAG = 7;
    static final long TIMEOUT_MILLIS = 10000L;

    final CommentView view;
    final int postId;
    final String url;

    public CommentRequestTask(CommentView view, int postId, String url) {
        this.view = view;
        this.postId = postId;
        this.url = url;
    }

    @Override
    public void run() {
        Handler handler = CommentView.handlerOf(view);
        if (handler == null || url == null) {
            return;
        }
        Message timeout = Message.obtain();
        timeout.what = (int) Long.parseLong("" + TIMEOUT_TAG + postId);
        timeout.arg1 = postId;
        timeout.arg2 = TIMEOUT_TAG;
        handler.sendMessageDelayed(timeout, TIMEOUT_MILLIS);

        Message answer = Message.obtain();
        answer.what = 3;
        answer.obj = StringUtils.httpGet(url);
        answer.arg1 = postId;
        answer.arg2 = TIMEOUT_TAG;
        handler.sendMessage(answer);
    }
}
