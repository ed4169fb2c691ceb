/*
 * Click handler that dismisses the given dialog only when it exists and is currently showing, so
 * clicks after the dialog has closed do nothing. The fund page reference is only stored.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class DialogDismissIfShowingListener implements View.OnClickListener {
    final MicroLoanFund fund;
    final Dialog dialog;

    public DialogDismissIfShowingListener(MicroLoanFund fund, Dialog dialog) {
        this.fund = fund;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
