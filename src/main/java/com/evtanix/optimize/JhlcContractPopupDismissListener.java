package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.component.jhlc.JhlcContractUnsign;

/**
 * The product list that dropped down from the unsigning page's product box closed: the page lets
 * go of it.
 */
public class JhlcContractPopupDismissListener implements PopupWindow.OnDismissListener {
    final JhlcContractUnsign page;

    public JhlcContractPopupDismissListener(JhlcContractUnsign page) {
        this.page = page;
    }

    @Override
    public void onDismiss() {
        page.spinnerView = null;
    }
}
