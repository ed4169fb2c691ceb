package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.weituo.component.WeituoChaXun;

/**
 * A row of the trading query menu tapped: the page of its page id opens.
 */
public class ChaXunItemClickListener implements AdapterView.OnItemClickListener {
    final WeituoChaXun page;

    public ChaXunItemClickListener(WeituoChaXun page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListMenuItem.MenuItemData item = (ListMenuItem.MenuItemData) page.adapter.getItem(position);
        RequestSender.send(new RequestMessage(0, item.pageId));
    }
}
