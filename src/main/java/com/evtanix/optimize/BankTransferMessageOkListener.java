/*
 * A click listener that closes the dialog it was built with.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 点击后关闭对话框的listener
 */
public class BankTransferMessageOkListener implements View.OnClickListener {
    
    final StockOptionYinHangToYanShengLayout layout;
    /**
     * The dialog a click closes; it has to be the dialog on screen, or the click leaves that one
     * open.
     */
    final Dialog dialog;

    /**
     * Keeps the layout reference but only dismisses the dialog when clicked.
     */
    public BankTransferMessageOkListener(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, Dialog dialog) {
        this.layout = yinhangtoYanSengLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closing a dialog that is already closed does nothing more.
        this.dialog.dismiss();
    }
}
