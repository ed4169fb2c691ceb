/*
 * Dialog click listener tied to a change-password page. A click triggers no action here, and the
 * stored page reference is never read.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqChangePassword;

public class ChangePasswordNoopClickListener implements DialogInterface.OnClickListener{
    final GuoJinRzrqChangePassword changePasswordPage;

    public ChangePasswordNoopClickListener(GuoJinRzrqChangePassword changePasswordPage) {
        this.changePasswordPage = changePasswordPage;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }
}
