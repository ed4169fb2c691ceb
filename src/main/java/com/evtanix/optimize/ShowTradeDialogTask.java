package com.evtanix.optimize;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * Shows, on the page's thread, the bank wealth subscription's dialog for the server's message
 * (3116 sign the contract, 3117 a notice, 3118 the risk test).
 */
public class ShowTradeDialogTask implements Runnable {
    final YhlcRgXiNan page;
    final int errorCode;
    final String title;
    final String content;

    public ShowTradeDialogTask(YhlcRgXiNan page, int errorCode, String title, String content) {
        this.page = page;
        this.errorCode = errorCode;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        page.showTradeDialog(errorCode, title, content);
    }
}
