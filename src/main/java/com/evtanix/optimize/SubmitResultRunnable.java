package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * The wealth service's answer to joining a package, with its code (0 done) and text: the waiting
 * notice goes and the text shows, with the service's page offered when the user joined.
 */
public class SubmitResultRunnable implements Runnable {
    final JDZWyjrDzxysXiNan page;
    final int code;
    final String message;

    public SubmitResultRunnable(JDZWyjrDzxysXiNan page, int code, String message) {
        this.page = page;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        UserInfoManager.getInstance().releaseTask();
        if (code == 0) {
            page.showMsgDialog(message);
        } else {
            page.showMsgDialog(message, false);
        }
    }
}
