package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * The "my golden ideas" button of the service's joining page's dialog: opens the service's own frame
 * ({@link #SERVICE_FRAME}), as the first page's "golden ideas" entry does.
 */
public class DzxysMyJdzClickListener implements DialogInterface.OnClickListener {
    /** The wealth management service's frame that FirstPageXiNan opens. */
    public static final int SERVICE_FRAME = 5027;

    final JDZWyjrDzxysXiNan page;

    public DzxysMyJdzClickListener(JDZWyjrDzxysXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestSender.send(new RequestMessage(0, SERVICE_FRAME));
    }
}
