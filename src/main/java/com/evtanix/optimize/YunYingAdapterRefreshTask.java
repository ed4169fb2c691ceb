/*
 * Runnable posted by YunYingAdapterCallback that calls notifyDataSetChanged on the node's adapter
 * so list items pick up newly loaded images.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

class YunYingAdapterRefreshTask implements Runnable {
    final YunYingAdapterCallback outer;
    
    YunYingAdapterRefreshTask(YunYingAdapterCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        YunYingLargeNodeCT.getAdapter(this.outer.adapter.node).notifyDataSetChanged();
    }
}
