/*
 * Runnable that hands one item to a BankuaiTable's adapter through updateItem and then has the
 * adapter redraw its rows.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.BankuaiTable;

public class BankuaiTableAdapterUpdater implements Runnable {
    final BankuaiTable table;
    final BankuaiTable.Item item;

    public BankuaiTableAdapterUpdater(BankuaiTable table, BankuaiTable.Item item) {
        this.table = table;
        this.item = item;
    }

    public void run() {
        // While the table has no adapter, both calls are skipped, so an early run does nothing.
        if (BankuaiTable.getAdapter(this.table) != null) {
            BankuaiTable.getAdapter(this.table).updateItem(this.item);
            BankuaiTable.getAdapter(this.table).notifyDataSetChanged();
        }
    }
}
