package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** A tap on an icon of the home page's grid opens the entry's page (the page's own checks first). */
public class EntryClickListener implements View.OnClickListener {
    final FirstPageForHuaJin.EntryAdapter adapter;
    final int position;

    public EntryClickListener(FirstPageForHuaJin.EntryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FirstPageForHuaJin.EntryItem item = (FirstPageForHuaJin.EntryItem) adapter.getItem(position);
        FirstPageForHuaJin.dispatchIdClick(adapter.page, item.pageId);
    }
}
