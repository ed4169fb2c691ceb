package com.evtanix.optimize;

import com.evtanix.android.component.xinan.SxzlXinanRedemption;

/**
 * Shows the redemption page's dialog with the server's text, on the page's thread.
 */
public class RedemptionDialogTask implements Runnable {
    final SxzlXinanRedemption page;
    final String text;

    public RedemptionDialogTask(SxzlXinanRedemption page, String text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public void run() {
        page.showDialog(text);
    }
}
