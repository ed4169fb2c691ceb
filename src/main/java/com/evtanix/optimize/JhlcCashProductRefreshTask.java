/*
 * Runnable that sets a JhlcCashProductModification's state to its query type, read when the task
 * runs rather than when it is built.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductRefreshTask implements Runnable {
    final JhlcCashProductModification modification;

    public JhlcCashProductRefreshTask(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void run() {
        this.modification.setState(JhlcCashProductModification.getQueryType(this.modification));
    }
}
