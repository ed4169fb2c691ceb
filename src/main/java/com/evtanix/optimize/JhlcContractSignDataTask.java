/*
 * Pairs a JhlcContractSign with one DataMessage, so the showNotice call can be posted as a
 * Runnable and run later on whichever thread executes it.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * Defers one DataMessage to JhlcContractSign.showNotice when run.
 */
public class JhlcContractSignDataTask implements Runnable {
    final JhlcContractSign sign;
    final DataMessage data;

    public JhlcContractSignDataTask(JhlcContractSign sign, DataMessage data) {
        this.sign = sign;
        this.data = data;
    }

    public void run() {
        JhlcContractSign.showNotice(this.sign, this.data);
    }
}
