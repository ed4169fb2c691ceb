/*
 * Cancel-button handler for the pledge-count input dialog. It dismisses the dialog when one was
 * given and leaves the row's text and stored counts as they were.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class PledgeCountCancelListener implements View.OnClickListener {
    final PledgeCountInputClickListener parentListener;
    final Dialog dialog;

    PledgeCountCancelListener(PledgeCountInputClickListener parentListener, Dialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
