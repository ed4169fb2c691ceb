package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.CheckPreWarningListView;

/**
 * A tap on an alert of the list: the alert becomes the one to change or delete, and its row
 * opens its edit panel with the alert's value.
 */
public class PrewarningItemClickListener implements AdapterView.OnItemClickListener {
    final CheckPreWarningListView owner;

    public PrewarningItemClickListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckPreWarningListView.WarningItem item = (CheckPreWarningListView.WarningItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        CheckPreWarningListView.setSelectedIndex(owner, position);
        CheckPreWarningListView.setSelectedId(owner, item.getId());
        CheckPreWarningListView.setOrigin(owner, item.getValue());
        CheckPreWarningListView.openEditPanel(owner, view, item.getValue());
    }
}
