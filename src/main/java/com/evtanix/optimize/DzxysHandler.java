package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * The joining page's handler, on the page's thread: 1 the packages' rates came (the page shows
 * them against the user's own), 0 something failed (its text in
 * {@link JDZWyjrDzxysXiNan#message}).
 */
public class DzxysHandler extends Handler {
    final JDZWyjrDzxysXiNan page;

    public DzxysHandler(JDZWyjrDzxysXiNan page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                UserInfoManager.getInstance().releaseTask();
                JDZWyjrDzxysXiNan.callUpdateFeeRates(page);
                break;
            case 0:
                UserInfoManager.getInstance().releaseTask();
                page.showMsgDialog(JDZWyjrDzxysXiNan.message, false);
                break;
            default:
                break;
        }
    }
}
