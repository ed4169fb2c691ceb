/*
 * Sorts home page entries by ascending position; entries with the same position compare equal.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.EntryListQsCT;

import java.util.Comparator;

/** Orders the home page's entries by their position, lowest first. */
public class EntryPositionComparator implements Comparator<EntryListQsCT.EntryItem> {
    final EntryListQsCT owner;

    public EntryPositionComparator(EntryListQsCT owner) {
        this.owner = owner;
    }

    @Override
    public int compare(EntryListQsCT.EntryItem a, EntryListQsCT.EntryItem b) {
        // Returns -1, 0 or 1; for example, positions 2 and 5 give -1, so 2 sorts first.
        return a.position < b.position ? -1 : a.position == b.position ? 0 : 1;
    }
}
