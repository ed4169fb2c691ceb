/*
 * Runnable that asks a BankuaiTable's adapter to redraw its rows from the data it already holds.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.BankuaiTable;

public class BankuaiTableRefresher implements Runnable {
    final BankuaiTable table;

    public BankuaiTableRefresher(BankuaiTable table) {
        this.table = table;
    }

    public void run() {
        BankuaiTable.getAdapter(table).notifyDataSetChanged();
    }
}
