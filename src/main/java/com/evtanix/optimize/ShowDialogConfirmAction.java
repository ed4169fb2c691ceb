package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * The "my golden ideas" button of the service's upgrade page's dialog: opens the service's own frame
 * ({@link DzxysMyJdzClickListener#SERVICE_FRAME}), as the first page's "golden ideas" entry does.
 */
public class ShowDialogConfirmAction implements DialogInterface.OnClickListener {
    final JDZWysjXiNan page;

    public ShowDialogConfirmAction(JDZWysjXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestSender.send(new RequestMessage(0, DzxysMyJdzClickListener.SERVICE_FRAME));
    }
}
