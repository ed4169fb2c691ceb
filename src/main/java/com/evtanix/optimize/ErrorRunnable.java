package com.evtanix.optimize;

import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;

/**
 * Shows a text answer of the agreement sign page in its dialog, on the page's thread.
 */
public class ErrorRunnable implements Runnable {
    final xyqsSzLofSign page;
    final DataMessage message;

    public ErrorRunnable(xyqsSzLofSign page, DataMessage message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        page.showErrorDialog(message);
    }
}
