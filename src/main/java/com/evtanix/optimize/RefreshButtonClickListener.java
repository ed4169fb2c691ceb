package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order page's refresh button: hides the keyboard and asks for the holdings again.
 */
public class RefreshButtonClickListener implements View.OnClickListener {
    final OrderTransaction transaction;

    public RefreshButtonClickListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        transaction.hideSoftKeyboard();
        transaction.chicangList.requestByRefresh();
    }
}
