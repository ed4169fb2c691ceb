/*
 * Dialog button listener that holds a password-revision host; pressing the button runs no code of
 * its own.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeiTuoRevisePassword;

public class RevisePasswordCancelListener implements DialogInterface.OnClickListener {
    final WeiTuoRevisePassword host;

    public RevisePasswordCancelListener(WeiTuoRevisePassword password) {
        host = password;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
