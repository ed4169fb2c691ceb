package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The new third board page's "refresh" in the title bar: asks for the stock's data again.
 */
public class RefreshTitleListener implements View.OnClickListener {
    final XinSBTransaction transaction;

    public RefreshTitleListener(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        XinSBTransaction.doRefresh(transaction);
    }
}
