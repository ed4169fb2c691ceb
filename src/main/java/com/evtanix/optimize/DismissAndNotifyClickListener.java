/*
 * Click handler that closes its dialog and then has RequestSender execute a request message built
 * from the values 1 and 4643.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiNiHuiGouFirstPage;

/**
 * dismiss对话框并执行页面动作的点击listener
 */
public class DismissAndNotifyClickListener implements View.OnClickListener {
    
    final GuoZhaiNiHuiGouFirstPage page;
    final Dialog dialog;

    public DismissAndNotifyClickListener(GuoZhaiNiHuiGouFirstPage guoZhaiNiHuiGouFirstPage, Dialog dialog) {
        this.page = guoZhaiNiHuiGouFirstPage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The value 4643 is also what RepoQueryItemClickListener sets as parameter 5. Here it is
        // the message's second constructor argument.
        RequestSender.executeAction(new RequestMessage(1, 4643));
    }
}
