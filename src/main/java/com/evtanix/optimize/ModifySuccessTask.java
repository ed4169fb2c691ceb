/*
 * Runnable to post after the server accepts a changed price alert. When run, it shows a short
 * toast with the modify-success text.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.plat.android.R;

/** The server took the alert's new value: says so. */
public class ModifySuccessTask implements Runnable {
    final CheckPreWarningListView.ModifyWarningClient host;

    public ModifySuccessTask(CheckPreWarningListView.ModifyWarningClient client) {
        host = client;
    }

    @Override
    public void run() {
        // The context and the string both come from the client's enclosing list view, host.outer.
        ToastUtil.makeText(host.outer.getContext(), host.outer.getResources()
                .getString(R.string.price_warning_modify_success), 2000, 0).show();
    }
}
