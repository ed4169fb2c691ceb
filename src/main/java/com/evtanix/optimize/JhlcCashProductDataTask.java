/*
 * Runnable that defers one DataMessage to JhlcCashProductModification.handleEvent, so the message
 * is processed with its modification on whichever thread later runs this task.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductDataTask implements Runnable {
    final JhlcCashProductModification modification;
    final DataMessage data;

    public JhlcCashProductDataTask(JhlcCashProductModification modification, DataMessage data) {
        this.modification = modification;
        this.data = data;
    }

    public void run() {
        JhlcCashProductModification.handleEvent(this.modification, this.data);
    }
}
