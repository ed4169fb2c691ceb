package com.evtanix.optimize;

import com.evtanix.android.weituo.component.TodayWeituo;

import java.util.Comparator;

/**
 * Orders today's orders by a column's text, the largest first (by the time column, the latest
 * order first); rows without the text go last.
 */
public class ColumnComparator implements Comparator<TodayWeituo.ResultRow> {
    final TodayWeituo page;
    final int column;

    public ColumnComparator(TodayWeituo page, int column) {
        this.page = page;
        this.column = column;
    }

    @Override
    public int compare(TodayWeituo.ResultRow a, TodayWeituo.ResultRow b) {
        String x = a.texts[column];
        String y = b.texts[column];
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return y.compareTo(x);
    }
}
