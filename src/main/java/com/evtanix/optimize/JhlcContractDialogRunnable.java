package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcContractUnsign;

/**
 * Shows the server's answer on the cash product unsigning page, on the page's thread.
 */
public class JhlcContractDialogRunnable implements Runnable {
    final JhlcContractUnsign page;
    final DataMessage message;

    public JhlcContractDialogRunnable(JhlcContractUnsign page, DataMessage message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        JhlcContractUnsign.showResultDialogFor(page, message);
    }
}
