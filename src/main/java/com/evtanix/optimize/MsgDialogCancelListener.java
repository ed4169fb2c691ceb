/*
 * Dismisses the DialogInterface handed to onClick, whatever the value of which. So one instance
 * can serve any button of any dialog.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.FirstPageXiNan;

/** The close button of a home page's message dialog. */
public class MsgDialogCancelListener implements DialogInterface.OnClickListener {
    final FirstPageXiNan page;

    public MsgDialogCancelListener(FirstPageXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
