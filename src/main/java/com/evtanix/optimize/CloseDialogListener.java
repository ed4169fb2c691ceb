package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;

/**
 * The close button of the trial card application page's dialog: closes it.
 */
public class CloseDialogListener implements DialogInterface.OnClickListener {
    final JDZFxntyksqXiNan owner;

    public CloseDialogListener(JDZFxntyksqXiNan owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
