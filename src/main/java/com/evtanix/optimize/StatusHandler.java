package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * The package upgrade page's handler, on the page's thread: 1 the packages' rates came (the page
 * shows them), 0 something failed (its text in {@link JDZWysjXiNan#statusMessage}).
 */
public class StatusHandler extends Handler {
    final JDZWysjXiNan page;

    public StatusHandler(JDZWysjXiNan page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                UserInfoManager.getInstance().releaseTask();
                page.scheduleRefresh();
                break;
            case 0:
                UserInfoManager.getInstance().releaseTask();
                page.showMsgDialog(JDZWysjXiNan.statusMessage, false);
                break;
            default:
                break;
        }
    }
}
