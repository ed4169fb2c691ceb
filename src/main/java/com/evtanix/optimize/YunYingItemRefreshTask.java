/*
 * Runnable posted by YunYingItemCallback that calls notifyDataSetChanged on the node's adapter so
 * its items redraw.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

class YunYingItemRefreshTask implements Runnable {
    final YunYingItemCallback outer;
    
    YunYingItemRefreshTask(YunYingItemCallback outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
        YunYingLargeNodeCT.getAdapter(this.outer.adapter.node).notifyDataSetChanged();
    }
}
