package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;

/**
 * The trial card activation page's handler, on the page's thread: 2 the server's answer to the
 * request for a text message code (a {@link BinaryFrame}), 0 the activation failed (its text in
 * {@link JDZFxntykjhXiNan#errorMessage}).
 */
public class MessageHandler extends Handler {
    final JDZFxntykjhXiNan page;

    public MessageHandler(JDZFxntykjhXiNan page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                JDZFxntykjhXiNan.dispatchResponse(page, (BinaryFrame) msg.obj);
                break;
            case 0:
                UserInfoManager.getInstance().releaseTask();
                page.showMsgDialog(JDZFxntykjhXiNan.errorMessage, false);
                break;
            default:
                break;
        }
    }
}
