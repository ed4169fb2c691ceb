/*
 * Click handler that dismisses the transfer-record dialog it was built with, without touching the
 * record itself.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYzzzTransferRecord;

/**
 * 关闭转账记录对话框点击listener
 */
public class CloseTransferRecordDialogListener implements View.OnClickListener {
    
    final StockOptionYzzzTransferRecord record;
    final Dialog dialog;

    public CloseTransferRecordDialogListener(StockOptionYzzzTransferRecord yzzzTransferRecord, Dialog dialog) {
        this.record = yzzzTransferRecord;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing runs any OnDismissListener set on this dialog, for example
        // TransferRecordDismissListener if one was registered, which then sends its command.
        this.dialog.dismiss();
    }
}
