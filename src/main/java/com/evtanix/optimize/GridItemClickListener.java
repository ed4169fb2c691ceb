package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.xinan.FirstPageXiNan;

/** A tap on an entry of the home page's grid opens the entry's page. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    final FirstPageXiNan page;

    public GridItemClickListener(FirstPageXiNan page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        page.dispatchEntryClick((FirstPageXiNan.EntryItem) parent.getAdapter().getItem(position));
    }
}
