/*
 * Download callback that posts a VerticalAdsRefreshTask through the node only when
 * checkAllImagesCached returns true, instead of refreshing after each image.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;

public class VerticalAdsLoadCallback implements ImageDownloader.ImageDownloadCallback {
    final VerticalAdsNode node;
    
    public VerticalAdsLoadCallback(VerticalAdsNode n) {
        this.node = n;
    }

    @Override
    public void onBitmapDownloadComplete() {
        if (VerticalAdsNode.checkAllImagesCached(this.node)) {
            this.node.post(new VerticalAdsRefreshTask(this));
        }
    }
}
