package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcContractUnsign;

/**
 * No signed contract came: the product box shows its placeholder again and nothing is chosen.
 */
public class JhlcContractEmptyRunnable implements Runnable {
    final JhlcContractUnsign page;

    public JhlcContractEmptyRunnable(JhlcContractUnsign page) {
        this.page = page;
    }

    @Override
    public void run() {
        JhlcContractUnsign.showProductSpinner(page, JhlcContractUnsign.getSpinnerLayout(page),
                JhlcContractUnsign.getDefaultProducts(page), 0);
        JhlcContractUnsign.setSelectedCode(page, null);
    }
}
