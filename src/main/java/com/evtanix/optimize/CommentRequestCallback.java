package com.evtanix.optimize;

import android.os.Message;

import com.evtanix.android.lgt.LgtActivity;

/**
 * The forum screen's request thread: message 8 asks for the first comments of the post (arg1),
 * whose answer goes to the screen.
 */
public class CommentRequestCallback implements android.os.Handler.Callback {
    final LgtActivity activity;

    public CommentRequestCallback(LgtActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8) {
            activity.requestInitComment2(msg.arg1, LgtActivity.getUiHandler(activity));
            return true;
        }
        return false;
    }
}
