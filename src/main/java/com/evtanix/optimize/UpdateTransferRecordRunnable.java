/*
 * Shows a message dialog for the transfer record, using the caption and content of an error
 * message.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionYzzzTransferRecord;

/**
 * 更新转账记录Runnable
 */
public class UpdateTransferRecordRunnable implements Runnable {
    
    final StockOptionYzzzTransferRecord record;
    final ErrorMessage message;

    public UpdateTransferRecordRunnable(StockOptionYzzzTransferRecord yzzzTransferRecord, ErrorMessage errorMessage) {
        this.record = yzzzTransferRecord;
        this.message = errorMessage;
    }

    @Override
    public void run() {
        // The caption and content are read when run executes, and the caption comes before the
        // content in the call.
        StockOptionYzzzTransferRecord.showMessageDialog(this.record, this.message.getCaption(), this.message.getContent());
    }
}
