package com.evtanix.optimize;

import com.evtanix.android.component.CheckPreWarningListView;

import java.util.List;

/**
 * Shows the alerts that came for the tab on show: the tab's adapter takes them (none empties it)
 * and the tabs' counts follow.
 */
public class UpdateListTask implements Runnable {
    final CheckPreWarningListView owner;
    final List<CheckPreWarningListView.WarningItem> items;

    public UpdateListTask(CheckPreWarningListView owner, List<CheckPreWarningListView.WarningItem> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        CheckPreWarningListView.WarningListAdapter adapter = CheckPreWarningListView.getCurrentTab(owner) == 3
                ? CheckPreWarningListView.getWarnedAdapter(owner) : CheckPreWarningListView.getWarningAdapter(owner);
        if (items == null) {
            adapter.clearItems();
        } else {
            adapter.setItems(items);
        }
        CheckPreWarningListView.refreshTabs(owner, items == null ? 0 : items.size());
    }
}
