/*
 * Confirms a logout by passing the RequestMessage given at construction to the host's logout. The
 * dialog is dismissed only after that call returns.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoSendRequestClickListener implements DialogInterface.OnClickListener {
    final WeituoHost host;
    final RequestMessage request;

    public WeituoSendRequestClickListener(WeituoHost host, RequestMessage request) {
        this.host = host;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.host.logout(this.request);
        dialog.dismiss();
    }
}
