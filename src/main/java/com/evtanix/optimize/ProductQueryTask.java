/*
 * Runnable that sends a product query request. The header is built from the stored query item and
 * the body from the stored index, and both are passed straight to RequestCenter.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

public class ProductQueryTask implements Runnable {
    final MicroLoanForKY.ProductQueryRequest queryItem;
    final int index;

    public ProductQueryTask(MicroLoanForKY.ProductQueryRequest queryItem, int index) {
        this.queryItem = queryItem;
        this.index = index;
    }

    @Override
    public void run() {
        RequestCenter.sendRequest(2601, 21526,
                ((MicroLoanForKY.ProductQueryRequest) null).buildHeader(this.queryItem),
                this.queryItem.buildBody(this.index));
    }
}
