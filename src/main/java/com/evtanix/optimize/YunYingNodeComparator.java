/*
 * Raw Comparator that orders YunYingLargeNodeCT.Item objects by tjId read as an integer,
 * ascending.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;

import java.util.Comparator;

public class YunYingNodeComparator implements Comparator {
    final YunYingLargeNodeCT owner;
    
    public YunYingNodeComparator(YunYingLargeNodeCT ct) {
        this.owner = ct;
    }
    
    @Override
    public int compare(Object item1, Object item2) {
        return compareByIndex((YunYingLargeNodeCT.Item) item1, (YunYingLargeNodeCT.Item) item2);
    }
    
    public int compareByIndex(YunYingLargeNodeCT.Item item1, YunYingLargeNodeCT.Item item2) {
        // The order is numeric, not by string: tjIds "2" and "10" give -1. A null or non-numeric
        // tjId throws NumberFormatException.
        return Integer.parseInt(item1.tjId) < Integer.parseInt(item2.tjId) ? -1 : Integer.parseInt(item1.tjId) == Integer.parseInt(item2.tjId) ? 0 : 1;
    }
}
