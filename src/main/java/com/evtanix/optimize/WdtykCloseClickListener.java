package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWdtykXiNan;

/**
 * The close button of the trial card page's dialog: closes it.
 */
public class WdtykCloseClickListener implements DialogInterface.OnClickListener {
    final JDZWdtykXiNan page;

    public WdtykCloseClickListener(JDZWdtykXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
