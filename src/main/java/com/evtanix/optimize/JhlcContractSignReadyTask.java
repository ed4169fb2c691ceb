package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * The cash products whose contract may be signed came: the header titles their columns, the
 * product box asks for a choice and the page counts as ready.
 */
public class JhlcContractSignReadyTask implements Runnable {
    final JhlcContractSign sign;

    public JhlcContractSignReadyTask(JhlcContractSign sign) {
        this.sign = sign;
    }

    @Override
    public void run() {
        JhlcContractSign.setReadyFlag(sign, true);
        JhlcContractSign.setDataLoaded(sign, true);
        sign.header.setValues(JhlcContractSign.getTitles(sign), null, null);
        JhlcContractSign.updateSpinner(sign, JhlcContractSign.getProductSpinner(sign),
                JhlcContractSign.getSelectProduct(sign), 0, true);
    }
}
