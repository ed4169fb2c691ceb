package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.CheckPreWarningListView;

/** Sign in, in the notice that the alerts need a signed-in user: goes to the sign-in page (2602). */
public class SignInDialogListener implements DialogInterface.OnClickListener {
    /** The sign-in page. */
    static final int SIGN_IN_FRAME = 2602;
    final CheckPreWarningListView owner;

    public SignInDialogListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RequestSender.send(new RequestMessage(0, SIGN_IN_FRAME));
    }
}
