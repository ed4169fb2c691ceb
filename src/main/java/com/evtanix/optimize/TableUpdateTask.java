package com.evtanix.optimize;

import com.evtanix.android.component.GGDdeTable;
import com.evtanix.android.component.StockIndexFuturesTable;

/**
 * Hands a market table the rows that came from the server, on the thread that built the table, and
 * redraws it; a table that was removed meanwhile (no adapter left) is left alone.
 */
public class TableUpdateTask implements Runnable {
    private final StockIndexFuturesTable futuresTable;
    private final StockIndexFuturesTable.TableData futuresData;
    private final GGDdeTable ddeTable;
    private final GGDdeTable.TableData ddeData;

    public TableUpdateTask(StockIndexFuturesTable table, StockIndexFuturesTable.TableData data) {
        futuresTable = table;
        futuresData = data;
        ddeTable = null;
        ddeData = null;
    }

    public TableUpdateTask(GGDdeTable table, GGDdeTable.TableData data) {
        ddeTable = table;
        ddeData = data;
        futuresTable = null;
        futuresData = null;
    }

    @Override
    public void run() {
        if (futuresTable != null) {
            StockIndexFuturesTable.FuturesAdapter adapter = StockIndexFuturesTable.getAdapter(futuresTable);
            if (adapter != null) {
                adapter.setData(futuresData);
                adapter.notifyDataSetChanged();
            }
        } else if (ddeTable.adapter != null) {
            ddeTable.adapter.setData(ddeData);
            ddeTable.adapter.notifyDataSetChanged();
        }
    }
}
