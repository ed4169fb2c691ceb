/*
 * Image download callback that asks the vertical ads node to refresh once a bitmap has finished
 * downloading.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;

public class VerticalAdsImageCallback implements ImageDownloader.ImageDownloadCallback {
    final VerticalAdsNode node;
    
    public VerticalAdsImageCallback(VerticalAdsNode n) {
        this.node = n;
    }

    @Override
    public void onBitmapDownloadComplete() {
        VerticalAdsNode.triggerPostRefresh(this.node);
    }
}
