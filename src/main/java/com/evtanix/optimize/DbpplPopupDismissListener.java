/*
 * When the popup closes, clears the transaction's expand view and then sets it to null. The expand
 * view must be non-null at that point, since it is used without a check.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

public class DbpplPopupDismissListener implements PopupWindow.OnDismissListener {
    final DbpplTransaction transaction;

    public DbpplPopupDismissListener(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onDismiss() {
        DbpplTransaction.getExpandView(transaction).clearData();
        DbpplTransaction.setExpandView(transaction, null);
    }
}
