package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * The transfer page's bank list closed: the page lets go of it.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    final WeituoAppointmenStockToBank page;

    public PopupDismissListener(WeituoAppointmenStockToBank page) {
        this.page = page;
    }

    @Override
    public void onDismiss() {
        WeituoAppointmenStockToBank.setSpinnerView(page, null);
    }
}
