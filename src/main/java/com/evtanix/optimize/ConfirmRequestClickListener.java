/*
 * Confirm button of a repo trading dialog. It closes the dialog, sends the request with control
 * string reqctrl=4626 under the page's instance id, and then tells the page the action was
 * confirmed.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 确认请求点击listener
 */
public class ConfirmRequestClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;
    final Dialog dialog;

    public ConfirmRequestClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, Dialog dialog) {
        this.page = guoZhaiJiaoYiPage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        RequestSender.request(2618, 1821, GuoZhaiJiaoYiPage.getInstanceId(this.page), "reqctrl=4626");
        // onConfirmed comes after the send, so any page-side changes it makes follow the request
        // being issued.
        GuoZhaiJiaoYiPage.onConfirmed(this.page);
    }
}
