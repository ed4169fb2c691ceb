package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * The close button of the service's upgrade page's dialog: closes it.
 */
public class ShowDialogCloseAction implements DialogInterface.OnClickListener {
    final JDZWysjXiNan page;

    public ShowDialogCloseAction(JDZWysjXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
