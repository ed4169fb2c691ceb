package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.FirstPageXiNan;

/** The cancel button of a home page's prompt: closes it. */
public class AlertCancelListener implements DialogInterface.OnClickListener {
    final FirstPageXiNan page;

    public AlertCancelListener(FirstPageXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
