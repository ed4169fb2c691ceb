package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.kfsjjdt.KfsjjJJDTWeb;

/**
 * The button of the dialog that shows the server's message in place of the fund plan agreement:
 * with no agreement to read, it leaves the page as its back button does. The confirm button of a
 * home page's prompt goes to the page it names instead (sign-in, signing up).
 */
public class AlertConfirmListener implements DialogInterface.OnClickListener {
    final KfsjjJJDTWeb page;
    final View firstPage;
    final int navFrame;

    public AlertConfirmListener(KfsjjJJDTWeb page) {
        this.page = page;
        this.firstPage = null;
        this.navFrame = 0;
    }

    public AlertConfirmListener(View firstPage, int navFrame) {
        this.page = null;
        this.firstPage = firstPage;
        this.navFrame = navFrame;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (firstPage != null) {
            RequestSender.send(new RequestMessage(0, navFrame));
            return;
        }
        RequestSender.dispatch(new BrowserBackEvent(1));
    }
}
