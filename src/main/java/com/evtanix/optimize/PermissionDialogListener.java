package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanPermissionOpen;

/**
 * The OK button of the loan permission page's message dialog: clears the rows' check boxes, so
 * the user chooses again.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    final MicroLoanPermissionOpen page;

    public PermissionDialogListener(MicroLoanPermissionOpen page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.resetList();
    }
}
