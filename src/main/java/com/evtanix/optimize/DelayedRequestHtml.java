package com.evtanix.optimize;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * Asks, once the subscription page is shown, for the trade server's page of the file name the
 * page was opened with.
 */
public class DelayedRequestHtml implements Runnable {
    final YhlcRgXiNan page;
    final String fileName;

    public DelayedRequestHtml(YhlcRgXiNan page, String fileName) {
        this.page = page;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        page.requestHtml(fileName);
    }
}
