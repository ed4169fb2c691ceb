/*
 * Raw Comparator that orders SortableNode objects by ascending height; any other type makes
 * compare throw ClassCastException.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.FirstpageNodeCreatorCT;

import java.util.Comparator;

public class NodeHeightComparator implements Comparator {
    final FirstpageNodeCreatorCT owner;
    
    public NodeHeightComparator(FirstpageNodeCreatorCT ct) {
        this.owner = ct;
    }
    
    @Override
    public int compare(Object node1, Object node2) {
        return compareByHeight((SortableNode) node1, (SortableNode) node2);
    }
    
    /**
     * Returns -1, 0 or 1; e.g. heights 10 and 20 give -1, 20 and 10 give 1, and equal heights give
     * 0.
     */
    public int compareByHeight(SortableNode node1, SortableNode node2) {
        int result = 0;
        
        if (node1.height < node2.height) {
            result = -1;
        } else if (node1.height != node2.height && node1.height > node2.height) {
            result = 1;
        }
        
        return result;
    }
}
