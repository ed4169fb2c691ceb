/*
 * Runnable that fetches the node's background image through ImageDownloader, but only when the URL
 * passes the node's isNodeUrlValid check.
 */
package com.evtanix.optimize;

import android.graphics.Bitmap;

import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;
import com.evtanix.plat.android.HexinApplication;

public class VerticalAdsImageTask implements Runnable {
    final VerticalAdsNode node;
    
    public VerticalAdsImageTask(VerticalAdsNode n) {
        this.node = n;
    }

    @Override
    public void run() {
        if (VerticalAdsNode.isNodeUrlValid(this.node, VerticalAdsNode.getBgImageUrl(this.node))) {
            // No callback is passed here, so nothing is notified if the download finishes later.
            Bitmap bitmap = ImageDownloader.getInstance().getBitmap(HexinApplication.getInstance(), VerticalAdsNode.getBgImageUrl(this.node), null, false);
            
            if (bitmap != null && !bitmap.isRecycled()) {
            }
        }
    }
}
