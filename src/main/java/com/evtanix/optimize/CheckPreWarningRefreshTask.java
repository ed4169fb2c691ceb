/*
 * Runnable that makes the warning list adapter redraw its rows from whatever data it already
 * holds.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;

public class CheckPreWarningRefreshTask implements Runnable {
    final CheckPreWarningListView.WarningListAdapter adapter;

    public CheckPreWarningRefreshTask(CheckPreWarningListView.WarningListAdapter warningAdapter) {
        adapter = warningAdapter;
    }

    @Override
    public void run() {
        // This only signals that the data changed, so the adapter must be given the new data
        // before this task runs.
        adapter.notifyDataSetChanged();
    }
}
