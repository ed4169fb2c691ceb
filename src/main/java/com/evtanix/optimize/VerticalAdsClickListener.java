/*
 * Click listener for one grid cell. It navigates to the item's jump URL with the item's title,
 * then reports the click with that title stored under CLICK_KEY.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;

import java.util.HashMap;

public class VerticalAdsClickListener implements View.OnClickListener {
    final VerticalAdsNode.GridAdapter adapter;
    final int position;
    
    public VerticalAdsClickListener(VerticalAdsNode.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed at construction, so it must still index the node's current item
        // list or get throws.
        EntryItem item = VerticalAdsNode.getItems(adapter.node).get(position);
        EntryNavigator.navigate(adapter.node.getContext(), item.jumpUrl, item.title, 3754);
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EntryNavigator.CLICK_KEY, item.title);
        ClickReporter.getInstance(adapter.node.getContext()).report("", "", "", null, adapter.node.getContext(), map, EntryNavigator.CLICK_KEY);
    }
}
