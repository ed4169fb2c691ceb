/*
 * Tells the user, by a toast, that a price alert was deleted; the delete client's list view
 * supplies the context and the text.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.plat.android.R;

/** The server deleted the alert: says so. */
public class DeleteSuccessTask implements Runnable {
    final CheckPreWarningListView.DeleteWarningClient host;

    public DeleteSuccessTask(CheckPreWarningListView.DeleteWarningClient client) {
        host = client;
    }

    @Override
    public void run() {
        // Uses the same 2000 millisecond duration as the failure toast.
        ToastUtil.makeText(host.outer.getContext(), host.outer.getResources()
                .getString(R.string.price_warning_delete_success), 2000, 0).show();
    }
}
