/*
 * When the transfer record dialog closes, sends command 2621 with argument 2 through the
 * RequestSender controller.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ggqq.StockOptionYzzzTransferRecord;

/**
 * 转账记录dialog dismiss监听
 */
public class TransferRecordDismissListener implements DialogInterface.OnDismissListener {
    
    final StockOptionYzzzTransferRecord record;

    public TransferRecordDismissListener(StockOptionYzzzTransferRecord yzzzTransferRecord) {
        this.record = yzzzTransferRecord;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // This runs on every dismissal, however it happened, including back or cancel.
        RequestSender.getController().sendCommand(2621, 2);
    }
}
