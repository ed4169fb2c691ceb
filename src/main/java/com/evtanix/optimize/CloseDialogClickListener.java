/*
 * Click handler, used with StockOptionYinHangToYanShengLayout, that dismisses the dialog it was
 * built with. It sends no request and changes no layout state.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 关闭对话框点击listener
 */
public class CloseDialogClickListener implements View.OnClickListener {
    
    final StockOptionYinHangToYanShengLayout layout;
    final Dialog dialog;

    public CloseDialogClickListener(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, Dialog dialog) {
        this.layout = yinhangtoYanSengLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike SubmitAndDismissClickListener, no request is made before dismissing, so choosing
        // this button sends nothing.
        this.dialog.dismiss();
    }
}
