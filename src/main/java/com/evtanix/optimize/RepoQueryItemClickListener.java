/*
 * List item click handler for the repo query page. It opens the page id of the tapped menu item by
 * executing a request message whose parameter 5 is set to 4643.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.weituo.component.gznhg.GznhgChaXun;

/**
 * 列表项点击listener
 */
public class RepoQueryItemClickListener implements AdapterView.OnItemClickListener {
    
    final GznhgChaXun page;

    public RepoQueryItemClickListener(GznhgChaXun page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The adapter item at the clicked position must be a ListMenuItem.MenuItemData. Its pageId
        // becomes the target of the message.
        int cbasid = ((ListMenuItem.MenuItemData) this.page.adapter.getItem(position)).pageId;
        RequestMessage qmsg = new RequestMessage(0, cbasid);
        qmsg.setParam(new RequestParam(5, Integer.valueOf(4643)));
        RequestSender.executeAction(qmsg);
    }
}
