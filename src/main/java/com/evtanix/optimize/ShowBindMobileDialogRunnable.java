/*
 * Shows the sign-in page's dialog asking the user to bind a phone, under the title given. OK
 * closes it and sends the request that opens frame 3060; cancel only closes it.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Asks the user, who has no phone bound, to bind one before trading; OK opens the phone
 * verification page (3060).
 */
public class ShowBindMobileDialogRunnable implements Runnable {
    /**
     * The frame that the OK button's request opens.
     */
    public static final int VERIFY_PHONE_FRAME = 3060;
    final WeituoLogin login;
    final String title;

    public ShowBindMobileDialogRunnable(WeituoLogin login, String title) {
        this.login = login;
        this.title = title;
    }

    @Override
    public void run() {
        // The dialog is built on the sign-in page's context, so run must go on the main thread, as
        // Android requires for showing dialogs.
        new AlertDialog.Builder(login.getContext()).setTitle(title).setMessage(R.string.mobile_bind_content)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RequestSender.send(new RequestMessage(0, VERIFY_PHONE_FRAME));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}
