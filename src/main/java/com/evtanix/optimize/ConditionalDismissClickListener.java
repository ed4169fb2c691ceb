/*
 * Click handler that closes its dialog. It carries the layout and a dialog id alongside the
 * dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 关闭对话框的listener
 */
public class ConditionalDismissClickListener implements View.OnClickListener {
    
    final StockOptionYinHangToYanShengLayout layout;
    /**
     * Identifier supplied by whoever builds the dialog.
     */
    final int dialogId;
    final Dialog dialog;

    public ConditionalDismissClickListener(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, int i, Dialog dialog) {
        this.layout = yinhangtoYanSengLayout;
        this.dialogId = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialogId == 3000) {
        }
        // The dismiss is reached for every id, so the button always closes the dialog.
        this.dialog.dismiss();
    }
}
