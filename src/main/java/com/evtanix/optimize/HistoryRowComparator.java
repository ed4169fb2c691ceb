package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

import java.util.Comparator;

/**
 * Orders the earlier deals by their date (column 9) and time (column 1): sort type 1 the oldest
 * first, any other the latest first.
 */
public class HistoryRowComparator implements Comparator<WeituoHistoryQuery.SortRow> {
    static final int DATE = 9;
    static final int TIME = 1;
    final WeituoHistoryQuery page;
    final int sortType;

    public HistoryRowComparator(WeituoHistoryQuery page, int sortType) {
        this.page = page;
        this.sortType = sortType;
    }

    @Override
    public int compare(WeituoHistoryQuery.SortRow a, WeituoHistoryQuery.SortRow b) {
        int order = key(a).compareTo(key(b));
        return sortType == 1 ? order : -order;
    }

    private static String key(WeituoHistoryQuery.SortRow row) {
        return (row.cells[DATE] == null ? "" : row.cells[DATE]) + " " + (row.cells[TIME] == null ? "" : row.cells[TIME]);
    }
}
