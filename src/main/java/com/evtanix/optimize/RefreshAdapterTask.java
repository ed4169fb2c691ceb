/*
 * When run, calls notifyDataSetChanged on the adapter given at construction, so its list redraws
 * its rows from that adapter's current data.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;

/** Redraws the alert list's adapter of the tab just chosen. */
public class RefreshAdapterTask implements Runnable {
    final CheckPreWarningListView owner;
    final CheckPreWarningListView.WarningListAdapter adapter;

    public RefreshAdapterTask(CheckPreWarningListView owner, CheckPreWarningListView.WarningListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
