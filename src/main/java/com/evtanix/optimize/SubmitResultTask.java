package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;

/**
 * The wealth service's answer to a trial card application, with its code (0 done) and text: the
 * waiting notice goes and the text shows, with the products' details offered when it went in.
 */
public class SubmitResultTask implements Runnable {
    final JDZFxntyksqXiNan page;
    final int code;
    final String message;

    public SubmitResultTask(JDZFxntyksqXiNan page, int code, String message) {
        this.page = page;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        UserInfoManager.getInstance().releaseTask();
        page.showMsgDialog(message, code == 0);
    }
}
