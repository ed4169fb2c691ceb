/*
 * When run, sends a new RequestMessage(0, 2621) through RequestSender, building a separate message
 * on each run.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoRequestTask implements Runnable {
    final WeituoHost host;

    public WeituoRequestTask(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        RequestSender.send(new RequestMessage(0, 2621));
    }
}
