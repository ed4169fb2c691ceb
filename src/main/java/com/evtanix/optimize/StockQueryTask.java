/*
 * Runnable that sends a stock query request the same way ProductQueryTask does, with the header
 * built from the stored query item and the body from the stored index.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

public class StockQueryTask implements Runnable {
    final MicroLoanForKY.StockQueryRequest queryItem;
    final int index;

    public StockQueryTask(MicroLoanForKY.StockQueryRequest queryItem, int index) {
        this.queryItem = queryItem;
        this.index = index;
    }

    @Override
    public void run() {
        RequestCenter.sendRequest(2601, 21526,
                ((MicroLoanForKY.StockQueryRequest) null).buildHeader(this.queryItem),
                this.queryItem.buildBody(this.index));
    }
}
