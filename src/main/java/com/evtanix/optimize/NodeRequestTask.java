/*
 * Runnable that asks one first-page node to request its content, using the refresh flag fixed at
 * construction, so the call can be posted and run later.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.FirstpageNodeCreatorCT;
import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;

public class NodeRequestTask implements Runnable {
    final FirstpageNodeCreatorCT creator;
    final AbsFirstpageNodeQs node;
    final boolean refresh;
    
    public NodeRequestTask(FirstpageNodeCreatorCT creator, AbsFirstpageNodeQs node, boolean refresh) {
        this.creator = creator;
        this.node = node;
        this.refresh = refresh;
    }
    
    @Override
    public void run() {
        node.requestContent(refresh);
    }
}
