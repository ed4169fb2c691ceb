/*
 * Click listener for one list item that navigates to the item's jump URL with its title, using the
 * node's context; the adapter is held only to reach that node.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

public class YunYingItemClickListener implements View.OnClickListener {
    final YunYingLargeNodeCT.ListAdapter adapter;
    final YunYingLargeNodeCT.Item item;
    
    public YunYingItemClickListener(YunYingLargeNodeCT.ListAdapter adapter, YunYingLargeNodeCT.Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        EntryNavigator.navigate(adapter.node.getContext(), item.jumpUrl, item.title, 3754);
    }
}
