package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;

/**
 * The close button of the trial card activation page's dialog: closes it.
 */
public class DialogNegativeListener implements DialogInterface.OnClickListener {
    final JDZFxntykjhXiNan page;

    public DialogNegativeListener(JDZFxntykjhXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
