/*
 * Click handler that makes the table send its request and then sets RequestSender's waiting flag
 * to false.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GZNHGShiWanTable;

/**
 * 请求表格点击listener
 */
public class RequestTableClickListener implements View.OnClickListener {
    
    final GZNHGShiWanTable table;

    public RequestTableClickListener(GZNHGShiWanTable gZNHGShiWanTable) {
        this.table = gZNHGShiWanTable;
    }

    @Override
    public void onClick(View v) {
        this.table.request();
        // The flag is cleared right after request() returns, in that order.
        RequestSender.setWaiting(false);
    }
}
