/*
 * Handler bound to one home page navigation bar. A message with what 0 refreshes the bar's
 * username view on the handler's thread.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.changcheng.FirstPageNaviBarCc;

public class NaviBarUsernameHandler extends Handler {
    final FirstPageNaviBarCc navBar;
    
    public NaviBarUsernameHandler(FirstPageNaviBarCc cc) {
        this.navBar = cc;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 0 does anything; any other code falls to default and is dropped.
        switch (msg.what) {
            case 0:
                FirstPageNaviBarCc.refreshUsernameView(this.navBar);
                break;
            default:
                break;
        }
    }
}
