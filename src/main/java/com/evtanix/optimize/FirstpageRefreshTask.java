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
            FirstpageNodeCreatorCT.clearNodes(creator);
            
            if (FirstpageNodeCreatorCT.getAdsContainer(creator) != null) {
                FirstpageNodeCreatorCT.getAdsContainer(creator).onBackground();
            }
            
            FirstpageNodeCreatorCT.rebuildNodeViews(creator);
            
            if (FirstpageNodeCreatorCT.getAdsContainer(creator) != null) {
                FirstpageNodeCreatorCT.getAdsContainer(creator).onForeground();
            }
            
            FirstpageNodeCreatorCT.requestNodeData(creator, true);
        } else {
            FirstpageNodeCreatorCT.requestNodeData(creator, false);
        }
        
        creator.refreshAdQs();
    }
}
