/*
 * Dismisses the dialog whose button was pressed, whichever button it was. Nothing else is done
 * with the host.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoCancelClickListener implements DialogInterface.OnClickListener {
    final WeituoHost host;

    public WeituoCancelClickListener(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
