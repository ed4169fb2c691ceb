package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.TodayWeituo;

/**
 * Shows the server's message in place of today's orders (such as the account not signed in).
 */
public class ErrorRowsTask implements Runnable {
    final TodayWeituo page;
    final PendingRequest message;

    public ErrorRowsTask(TodayWeituo page, PendingRequest message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        TodayWeituo.getEmptyView(page).setText(message.getContent());
        TodayWeituo.getEmptyView(page).setVisibility(View.VISIBLE);
    }
}
