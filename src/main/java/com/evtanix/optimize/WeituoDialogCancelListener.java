/*
 * Button handler that only closes the dialog it belongs to, ignoring which button fired it.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoDialogCancelListener implements DialogInterface.OnClickListener {
    final WeituoHost host;

    public WeituoDialogCancelListener(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
