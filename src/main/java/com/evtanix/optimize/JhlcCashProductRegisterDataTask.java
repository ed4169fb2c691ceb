/*
 * Runnable that holds one DataMessage and, when run, passes it with its JhlcCashProductRegister to
 * JhlcCashProductRegister.handleEvent on the running thread.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterDataTask implements Runnable {
    final JhlcCashProductRegister register;
    final DataMessage data;

    public JhlcCashProductRegisterDataTask(JhlcCashProductRegister register, DataMessage data) {
        this.register = register;
        this.data = data;
    }

    public void run() {
        JhlcCashProductRegister.handleEvent(this.register, this.data);
    }
}
