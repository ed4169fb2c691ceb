package com.evtanix.optimize;

import com.evtanix.android.weituo.component.fjjj.FJJJWebHangqing;

/**
 * Run on the page's thread when the script of the graded-fund quote page asks to go back: the
 * page is left.
 */
public class GoBackTask implements Runnable {
    final FJJJWebHangqing.JsBridge bridge;

    public GoBackTask(FJJJWebHangqing.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        FJJJWebHangqing.goBak();
    }
}
