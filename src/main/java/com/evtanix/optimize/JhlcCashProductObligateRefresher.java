/*
 * Runnable that writes two key and value pairs of a JhlcCashProductObligate back into its rows
 * through setRowValues, the first pair before the second.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class JhlcCashProductObligateRefresher implements Runnable {
    final JhlcCashProductObligate obligate;

    public JhlcCashProductObligateRefresher(JhlcCashProductObligate obligate) {
        this.obligate = obligate;
    }

    public void run() {
        // Each getter is read when run executes, so the rows get whatever values the obligate
        // holds at that moment.
        JhlcCashProductObligate.setRowValues(this.obligate, JhlcCashProductObligate.getFirstKey(this.obligate), JhlcCashProductObligate.getFirstValue(this.obligate));
        JhlcCashProductObligate.setRowValues(this.obligate, JhlcCashProductObligate.getSecondKey(this.obligate), JhlcCashProductObligate.getSecondValue(this.obligate));
    }
}
