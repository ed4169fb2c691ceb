package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.plat.android.R;

/**
 * Shows a message of the earlier deals' page (the server's, or a wrong date range) in a dialog.
 */
public class WeituoHistoryDialogTask implements Runnable {
    final WeituoHistoryQuery page;
    final String title;
    final String content;

    public WeituoHistoryDialogTask(WeituoHistoryQuery page, String title, String content) {
        this.page = page;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.button_ok, null).show();
    }
}
