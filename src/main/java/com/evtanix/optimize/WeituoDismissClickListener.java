/*
 * On any button of its dialog, simply dismisses that dialog, whatever the which value.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoDismissClickListener implements DialogInterface.OnClickListener {
    final WeituoHost host;

    public WeituoDismissClickListener(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
