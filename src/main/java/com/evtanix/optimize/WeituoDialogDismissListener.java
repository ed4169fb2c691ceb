/*
 * Closes the dialog given at construction when the clicked view is tapped. A null dialog makes the
 * tap do nothing instead of throwing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoDialogDismissListener implements View.OnClickListener {
    final WeituoHost host;
    final Dialog dialog;

    public WeituoDialogDismissListener(WeituoHost host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
