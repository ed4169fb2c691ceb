package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * The close button of the service's joining page's dialog: closes it.
 */
public class DzxysCloseClickListener implements DialogInterface.OnClickListener {
    final JDZWyjrDzxysXiNan page;

    public DzxysCloseClickListener(JDZWyjrDzxysXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
