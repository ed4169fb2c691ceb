/*
 * Runnable that shows a toast with a price-warning string resource, taking both the context and
 * the resources from the client's outer object.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.plat.android.R;

public class PriceWarningToastTask implements Runnable {
    final CheckPreWarningListView.ModifyWarningClient host;

    public PriceWarningToastTask(CheckPreWarningListView.ModifyWarningClient client) {
        host = client;
    }

    @Override
    public void run() {
        ToastUtil.makeText(host.outer.getContext(), host.outer.getResources()
                .getString(R.string.price_warning_notice15),
                2000, 0).show();
    }
}
