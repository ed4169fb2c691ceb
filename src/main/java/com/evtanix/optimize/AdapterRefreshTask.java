package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;

/** An alert was deleted: the tab on show lists the alerts left, and its count follows. */
public class AdapterRefreshTask implements Runnable {
    final CheckPreWarningListView.DeleteWarningClient host;

    public AdapterRefreshTask(CheckPreWarningListView.DeleteWarningClient client) {
        host = client;
    }

    @Override
    public void run() {
        CheckPreWarningListView view = host.outer;
        CheckPreWarningListView.WarningListAdapter adapter = CheckPreWarningListView.getCurrentTab(view) == 3
                ? CheckPreWarningListView.getWarnedAdapter(view) : CheckPreWarningListView.getWarningAdapter(view);
        adapter.setItems(view.warningItems);
        CheckPreWarningListView.refreshTabs(view, view.warningItems.size());
    }
}
