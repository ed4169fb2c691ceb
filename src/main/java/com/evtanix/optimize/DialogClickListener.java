package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.zheshang.RiskTestForNormal;

/**
 * The OK button of the risk test's message dialog: closes the dialog.
 */
public class DialogClickListener implements View.OnClickListener {
    final RiskTestForNormal page;
    final Dialog dialog;

    public DialogClickListener(RiskTestForNormal page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
