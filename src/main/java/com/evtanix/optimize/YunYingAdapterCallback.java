/*
 * Image load callback for the list adapter that, on completion, posts a YunYingAdapterRefreshTask
 * through the adapter's node, and that task notifies the adapter.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

public class YunYingAdapterCallback implements ImageCache.ImageLoadCallback {
    final YunYingLargeNodeCT.ListAdapter adapter;
    
    public YunYingAdapterCallback(YunYingLargeNodeCT.ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapDownloadComplete() {
        this.adapter.node.post(new YunYingAdapterRefreshTask(this));
    }
}
