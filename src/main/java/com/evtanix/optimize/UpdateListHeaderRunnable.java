/*
 * Runnable that applies a header model and then values, together with the panel's header options,
 * to the buy panel's header. It then sets that header on the list view again. Finally, if an
 * adapter exists, it notifies the adapter so the list redraws with the new header.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class UpdateListHeaderRunnable implements Runnable {
    final RzrqZxFinancingBuy buyPanel;
    final RzrqZxFinancingBuy.HeaderModel model;
    final String[] values;

    public UpdateListHeaderRunnable(RzrqZxFinancingBuy panel, RzrqZxFinancingBuy.HeaderModel model, String[] values){
        this.buyPanel = panel;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        buyPanel.header.setModel(model);
        buyPanel.header.setValues(values, RzrqZxFinancingBuy.getHeaderOptions(buyPanel));
        buyPanel.listview.setListHeader(buyPanel.header);
        if (buyPanel.simpleListAdapter != null) {
            buyPanel.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
