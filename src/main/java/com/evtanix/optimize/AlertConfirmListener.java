package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.kfsjjdt.KfsjjJJDTWeb;

/**
 * The button of the dialog that shows the server's message in place of the fund plan agreement:
 * with no agreement to read, it leaves the page as its back button does.
 */
public class AlertConfirmListener implements DialogInterface.OnClickListener {
    final KfsjjJJDTWeb page;

    public AlertConfirmListener(KfsjjJJDTWeb page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestSender.dispatch(new BrowserBackEvent(1));
    }
}
