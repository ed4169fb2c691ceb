package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Tells the user that the sign-in has to start again (the server's verification ran out); OK signs
 * out and asks the server for the sign-in's lists again.
 */
public class RestartDialogRunnable implements Runnable {
    final WeituoLogin login;

    public RestartDialogRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(login.getContext())
                .setTitle(R.string.system_info)
                .setMessage(R.string.weituo_login_restart_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WeituoLogin.callResetLoginFlags(login);
                        login.request();
                    }
                })
                .show();
    }
}
