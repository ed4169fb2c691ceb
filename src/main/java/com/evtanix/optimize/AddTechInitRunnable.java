package com.evtanix.optimize;

import android.widget.ListView;

import com.evtanix.android.component.AddTech;
import com.evtanix.plat.android.R;

/**
 * Runs once the indicator page is laid out: the tip that every indicator is shown stands in for
 * the list when there is nothing left to add.
 */
public class AddTechInitRunnable implements Runnable {
    final AddTech owner;

    public AddTechInitRunnable(AddTech owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ListView list = (ListView) owner.findViewById(R.id.hide_list);
        list.setEmptyView(owner.findViewById(R.id.empty_tip));
    }
}
