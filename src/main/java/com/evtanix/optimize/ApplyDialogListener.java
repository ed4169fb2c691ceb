package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanPermissionOpenC;

/**
 * The OK button of the message dialog of the loan permission page (display variant): clears the
 * rows' choice and shows the list again.
 */
public class ApplyDialogListener implements DialogInterface.OnClickListener {
    final MicroLoanPermissionOpenC page;

    public ApplyDialogListener(MicroLoanPermissionOpenC page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.resetList();
    }
}
