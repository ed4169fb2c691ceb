/*
 * Submit button on the layout's dialog. It sends a request built from the layout's frame and
 * instance ids, then closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 提交后对话框dismiss的listener
 */
public class SubmitAndDismissClickListener implements View.OnClickListener {
    
    final StockOptionYinHangToYanShengLayout layout;
    final Dialog dialog;

    public SubmitAndDismissClickListener(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, Dialog dialog) {
        this.layout = yinhangtoYanSengLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The request goes out before the dismiss, using code 22082 and an empty parameter string.
        RequestSender.request(StockOptionYinHangToYanShengLayout.getFrameId(this.layout), 22082, StockOptionYinHangToYanShengLayout.getInstanceId(this.layout), "");
        this.dialog.dismiss();
    }
}
