/*
 * Handler that refreshes a FirstPageNaviBarQS through its static refreshNaviBar when it receives a
 * message whose what is 0; any other what value is ignored.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.FirstPageNaviBarQS;

public class NaviBarHandler extends Handler {
    final FirstPageNaviBarQS navBar;

    /**
     * Uses the calling thread's Looper.
     */
    public NaviBarHandler(FirstPageNaviBarQS qs) {
        navBar = qs;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                FirstPageNaviBarQS.refreshNaviBar(navBar);
                break;
        }
    }
}
