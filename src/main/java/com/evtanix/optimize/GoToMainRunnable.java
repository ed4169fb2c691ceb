package com.evtanix.optimize;

import com.evtanix.android.component.hengtai.FirstPageHttg;

/** Leaves the web page for the app's home page (frame 2790), on the main thread. */
public class GoToMainRunnable implements Runnable {
    final FirstPageHttg.JsBridge bridge;

    public GoToMainRunnable(FirstPageHttg.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        RequestSender.send(new RequestMessage(0, 2790));
    }
}
