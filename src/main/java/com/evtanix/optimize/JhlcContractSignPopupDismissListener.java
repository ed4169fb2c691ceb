package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * The product list that dropped down from the product box closed: the page lets go of it.
 */
public class JhlcContractSignPopupDismissListener implements PopupWindow.OnDismissListener {
    final JhlcContractSign sign;

    public JhlcContractSignPopupDismissListener(JhlcContractSign sign) {
        this.sign = sign;
    }

    @Override
    public void onDismiss() {
        sign.spinnerView = null;
    }
}
