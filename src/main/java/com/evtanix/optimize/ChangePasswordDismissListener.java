/*
 * When the dialog it is attached to is dismissed, by any means, this listener sends an empty
 * message with code 2 to the change-password page's handler, which then reacts to the dismissal.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqChangePassword;

public class ChangePasswordDismissListener implements DialogInterface.OnDismissListener{
    final GuoJinRzrqChangePassword changePasswordPage;

    public ChangePasswordDismissListener(GuoJinRzrqChangePassword changePasswordPage) {
        this.changePasswordPage = changePasswordPage;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        GuoJinRzrqChangePassword.getHandler(changePasswordPage).sendEmptyMessage(2);
    }
}
