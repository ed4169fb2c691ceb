/*
 * Runnable that stores a new balance text on a JhlcCashProductObligate and shows it as the balance
 * field's hint, after a fixed label.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class JhlcCashProductObligateBalanceTask implements Runnable {
    final JhlcCashProductObligate obligate;
    final String text;

    public JhlcCashProductObligateBalanceTask(JhlcCashProductObligate obligate, String text) {
        this.obligate = obligate;
        this.text = text;
    }

    public void run() {
        JhlcCashProductObligate.setBalance(this.obligate, this.text);
        // The hint reads the balance back through getBalance rather than using text directly.
        JhlcCashProductObligate.getBalanceEdit(this.obligate).setHint("可用余额" + JhlcCashProductObligate.getBalance(this.obligate));
    }
}
