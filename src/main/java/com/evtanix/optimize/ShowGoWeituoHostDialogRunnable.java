/*
 * Shows, when run, an AlertDialog on the sign-in component's context with the title and message
 * fixed at construction. Its one OK button closes the dialog and then sends a request that opens
 * the trading home page.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Shows the server's message that the account is signed in already; OK goes to the trading home.
 */
public class ShowGoWeituoHostDialogRunnable implements Runnable {
    final WeituoLogin login;
    final CharSequence title;
    final CharSequence message;

    public ShowGoWeituoHostDialogRunnable(WeituoLogin login, CharSequence title, CharSequence message) {
        this.login = login;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(login.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closes the dialog first, then sends the request that opens the trading
                        // home page.
                        RequestSender.send(new RequestMessage(0, PageRouter.WEITUO_HOME));
                    }
                })
                .show();
    }
}
