/*
 * Runnable that refreshes a list header: it puts a model and values on the host's header, attaches
 * the header to the list again, and then redraws the rows if an adapter exists.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;

public class DzxyHeaderUpdateTask implements Runnable {
    final WeiTuoFxgpjyDZXY host;
    final WeiTuoFxgpjyDZXY.DataModel model;
    final String[] values;

    public DzxyHeaderUpdateTask(WeiTuoFxgpjyDZXY dzxy, WeiTuoFxgpjyDZXY.DataModel headerModel, String[] headerValues) {
        host = dzxy;
        model = headerModel;
        values = headerValues;
    }

    @Override
    public void run() {
        host.header.setModel(model);
        // The values are set together with the host's header ids.
        host.header.setValues(values, WeiTuoFxgpjyDZXY.getHeaderIds(host));
        host.listview.setListHeader(host.header);
        // The adapter may not exist yet; the header is still attached in that case.
        if (null != host.simpleListAdapter) {
            host.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
