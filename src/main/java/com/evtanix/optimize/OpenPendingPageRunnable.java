/*
 * Task that sends a page request built from 0 and 3060, with its flag set to false, through
 * RequestSender.
 */
package com.evtanix.optimize;

import android.app.Activity;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.Hexin;

/**
 * 跳转页面
 */
public class OpenPendingPageRunnable implements Runnable {
    final WeituoLogin login;

    public OpenPendingPageRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        if (RequestSender.getUiManager() != null) {
            Activity activity = RequestSender.getUiManager().getActivity();
            // The request goes out only when the current activity is a Hexin whose page is not
            // locked; otherwise, or with no UI manager, the task does nothing.
            if ((activity instanceof Hexin) && !((Hexin) activity).isPageLocked()) {
                RequestMessage packet = new RequestMessage(
                        0, 3060);
                packet.setFlag(false);
                RequestSender.send(packet);
            }
        }
    }
}
