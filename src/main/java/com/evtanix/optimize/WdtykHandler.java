package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.xinan.JDZWdtykXiNan;

/**
 * Hears how the trial card page's sign-in went ({@link UserInfoManager}): 100 the card's data
 * came (the service's account data is ready, the page shows it), 101 it failed (its text).
 */
public class WdtykHandler extends Handler {
    final JDZWdtykXiNan page;

    public WdtykHandler(JDZWdtykXiNan page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                SessionManager.getInstance().getDataManager().setDataReady(true);
                page.postRefresh();
                break;
            case 101:
                page.showMsgDialog(String.valueOf(msg.obj), false);
                break;
            default:
                break;
        }
    }
}
