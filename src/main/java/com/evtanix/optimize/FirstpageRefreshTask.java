/*
 * Runnable that refreshes the first page held by the node creator. When foreground is true it does
 * a full view rebuild; when false it refreshes data only. In both cases it ends with refreshAdQs.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.FirstpageNodeCreatorCT;

public class FirstpageRefreshTask implements Runnable {
    final FirstpageNodeCreatorCT creator;
    final boolean foreground;
    
    public FirstpageRefreshTask(FirstpageNodeCreatorCT creator, boolean foreground) {
        this.creator = creator;
        this.foreground = foreground;
    }
    
    @Override
    public void run() {
        if (foreground) {
            // Views are cleared and rebuilt between the ads container's onBackground and
            // onForeground calls, and data is refreshed with true afterwards.
            FirstpageNodeCreatorCT.clearNodeViews(creator);
            
            // The ads container may be null, so it is checked before each call.
            if (FirstpageNodeCreatorCT.getAdsContainer(creator) != null) {
                FirstpageNodeCreatorCT.getAdsContainer(creator).onBackground();
            }
            
            FirstpageNodeCreatorCT.rebuildNodeViews(creator);
            
            if (FirstpageNodeCreatorCT.getAdsContainer(creator) != null) {
                FirstpageNodeCreatorCT.getAdsContainer(creator).onForeground();
            }
            
            FirstpageNodeCreatorCT.refreshNodeData(creator, true);
        } else {
            FirstpageNodeCreatorCT.refreshNodeData(creator, false);
        }
        
        creator.refreshAdQs();
    }
}
