/*
 * Image load callback created by YunYingImageTask that asks that task's node to refresh once the
 * bitmap has loaded.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

class YunYingImageCallback implements ImageCache.ImageLoadCallback {
    final YunYingImageTask outer;
    
    YunYingImageCallback(YunYingImageTask outer) {
        this.outer = outer;
    }
    
    @Override
    public void onBitmapDownloadComplete() {
        YunYingLargeNodeCT.triggerPostRefresh(outer.node);
    }
}
