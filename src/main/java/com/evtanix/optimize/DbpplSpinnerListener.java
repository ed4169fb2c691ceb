/*
 * Handles a pick in the transaction's drop-down. It stores the clicked position as the selected
 * index, then closes the popup window; the id and clickAction arguments are ignored.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * 下拉选择框监听
 */
public class DbpplSpinnerListener implements HexinSpinnerExpandView.OnExpandItemClickListener {
    final DbpplTransaction transaction;

    public DbpplSpinnerListener(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int clickAction) {
        DbpplTransaction.setSelectedIndex(transaction, position);
        DbpplTransaction.getPopupWindow(transaction).dismiss();
    }
}
