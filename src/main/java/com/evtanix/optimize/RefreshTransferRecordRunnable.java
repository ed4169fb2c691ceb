/*
 * Redraws the transfer record table from the record's current model. As a Runnable, it can be
 * posted so the redraw runs on the thread that owns the views.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionYzzzTransferRecord;

/**
 * 刷新转账记录Runnable
 */
public class RefreshTransferRecordRunnable implements Runnable {
    
    final StockOptionYzzzTransferRecord record;

    public RefreshTransferRecordRunnable(StockOptionYzzzTransferRecord yzzzTransferRecord) {
        this.record = yzzzTransferRecord;
    }

    @Override
    public void run() {
        // The model is fetched when run executes, not when the Runnable is built, so the redraw
        // uses any data set in between.
        StockOptionYzzzTransferRecord.refreshTable(this.record, StockOptionYzzzTransferRecord.getRecordModel(this.record));
    }
}
