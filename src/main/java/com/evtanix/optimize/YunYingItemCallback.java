/*
 * Image load callback that, on completion, posts a YunYingItemRefreshTask through the adapter's
 * node, and that task then notifies the node's adapter.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

public class YunYingItemCallback implements ImageCache.ImageLoadCallback {
    final YunYingLargeNodeCT.ListAdapter adapter;
    
    public YunYingItemCallback(YunYingLargeNodeCT.ListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onBitmapDownloadComplete() {
        this.adapter.node.post(new YunYingItemRefreshTask(this));
    }
}
