/*
 * Tells the user, by a toast, that deleting a price alert failed; the delete client's list view
 * supplies the context and the text.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.plat.android.R;

/** The server did not delete the alert: says so. */
public class DeleteFailedTask implements Runnable {
    final CheckPreWarningListView.DeleteWarningClient host;

    public DeleteFailedTask(CheckPreWarningListView.DeleteWarningClient client) {
        host = client;
    }

    @Override
    public void run() {
        // 2000 is the toast's duration in milliseconds, about two seconds.
        ToastUtil.makeText(host.outer.getContext(), host.outer.getResources()
                .getString(R.string.price_warning_delete_failed), 2000, 0).show();
    }
}
