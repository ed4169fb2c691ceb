/*
 * Runnable that loads the VIP entry icon from the node's image URL through ImageCache. It stores
 * the result on the node and sets the icon view to the bitmap after ThemeUtils.transformBitmap.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.VIPEntryNodeQsYunYingCT;
import com.evtanix.plat.android.HexinApplication;

public class VipEntryImageTask implements Runnable {
    final VIPEntryNodeQsYunYingCT node;
    
    public VipEntryImageTask(VIPEntryNodeQsYunYingCT ct) {
        node = ct;
    }

    @Override
    public void run() {
        if (null != VIPEntryNodeQsYunYingCT.getImageUrl(node)) {
            // The node itself is passed as the load callback; a null result leaves the icon view
            // unchanged.
            VIPEntryNodeQsYunYingCT.setIconBitmap(node, ImageCache.getInstance().getBitmap(HexinApplication.getInstance(), VIPEntryNodeQsYunYingCT.getImageUrl(node), node, true));
            
            if (null != VIPEntryNodeQsYunYingCT.getIconBitmap(node)) {
                VIPEntryNodeQsYunYingCT.getIconView(node).setImageBitmap(ThemeUtils.transformBitmap(VIPEntryNodeQsYunYingCT.getIconBitmap(node)));
            }
        }
    }
}
