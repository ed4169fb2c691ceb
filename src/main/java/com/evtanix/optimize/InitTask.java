package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;

/**
 * Readies the trial card activation page for input: the card number field takes the focus.
 */
public class InitTask implements Runnable {
    final JDZFxntykjhXiNan page;

    public InitTask(JDZFxntykjhXiNan page) {
        this.page = page;
    }

    @Override
    public void run() {
        JDZFxntykjhXiNan.getCardNumberInput(page).requestFocus();
    }
}
