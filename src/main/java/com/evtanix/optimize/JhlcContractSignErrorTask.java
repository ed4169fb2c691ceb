package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * No cash product's contract may be signed: the product box says so and the page is not ready.
 */
public class JhlcContractSignErrorTask implements Runnable {
    final JhlcContractSign sign;

    public JhlcContractSignErrorTask(JhlcContractSign sign) {
        this.sign = sign;
    }

    @Override
    public void run() {
        JhlcContractSign.setReadyFlag(sign, false);
        JhlcContractSign.setDataLoaded(sign, false);
        JhlcContractSign.updateSpinner(sign, JhlcContractSign.getProductSpinner(sign),
                JhlcContractSign.getNoProductMessage(sign), 0, true);
    }
}
