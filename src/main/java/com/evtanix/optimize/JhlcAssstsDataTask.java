/*
 * Runnable that holds one DataMessage and, when run, hands it with its JhlcAsssts to
 * JhlcAsssts.handleEvent.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcAsssts;

public class JhlcAssstsDataTask implements Runnable {
    final JhlcAsssts assts;
    final DataMessage data;

    public JhlcAssstsDataTask(JhlcAsssts assts, DataMessage data) {
        this.assts = assts;
        this.data = data;
    }

    public void run() {
        JhlcAsssts.handleEvent(assts, data);
    }
}
