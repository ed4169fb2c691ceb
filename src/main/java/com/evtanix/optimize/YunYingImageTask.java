/*
 * Runnable that loads the node's icon from its link URL through ImageCache, passing a
 * YunYingImageCallback so a later completion refreshes the node.
 */
package com.evtanix.optimize;

import android.graphics.Bitmap;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;
import com.evtanix.plat.android.HexinApplication;

public class YunYingImageTask implements Runnable {
    final YunYingLargeNodeCT node;
    
    public YunYingImageTask(YunYingLargeNodeCT ct) {
        this.node = ct;
    }
    
    @Override
    public void run() {
        Bitmap bitmap = null;
        if (YunYingLargeNodeCT.getLinkUrl(node) != null) {
            bitmap = ImageCache.getInstance().getBitmap(HexinApplication.getInstance(), YunYingLargeNodeCT.getLinkUrl(node), new YunYingImageCallback(this), true);
            // A bitmap returned at once is transformed and shown immediately; a null result leaves
            // the icon unchanged here.
            if (bitmap != null) {
                YunYingLargeNodeCT.getIcon(node).setImageBitmap(ThemeUtils.transformBitmap(bitmap));
            }
        }
    }
}
