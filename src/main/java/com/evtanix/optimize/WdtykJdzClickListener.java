package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWdtykXiNan;

/**
 * The "golden ideas" button of the trial card page's dialog: opens the service's own frame
 * ({@link DzxysMyJdzClickListener#SERVICE_FRAME}), as the first page's "golden ideas" entry does.
 */
public class WdtykJdzClickListener implements DialogInterface.OnClickListener {
    final JDZWdtykXiNan page;

    public WdtykJdzClickListener(JDZWdtykXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestSender.send(new RequestMessage(0, DzxysMyJdzClickListener.SERVICE_FRAME));
    }
}
