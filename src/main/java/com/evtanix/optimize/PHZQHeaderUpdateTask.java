/*
 * Runnable that refreshes the list header in order: it sets the model, then the values with the
 * host's header ids, then attaches the header to the list again and redraws the rows if an adapter
 * exists.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;

public class PHZQHeaderUpdateTask implements Runnable {
    final WeiTuoPHAndZQ host;
    final WeiTuoPHAndZQ.DataModel model;
    final String[] values;

    public PHZQHeaderUpdateTask(WeiTuoPHAndZQ zq, WeiTuoPHAndZQ.DataModel headerModel, String[] headerValues) {
        host = zq;
        model = headerModel;
        values = headerValues;
    }

    @Override
    public void run() {
        host.header.setModel(model);

        host.header.setValues(values, WeiTuoPHAndZQ.getHeaderIds(host));

        host.listview.setListHeader(host.header);

        // The redraw is skipped when no adapter has been created, but the header update still
        // takes effect.
        if (host.simpleListAdapter != null)
            host.simpleListAdapter.notifyDataSetChanged();
    }
}
