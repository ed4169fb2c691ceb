/*
 * Runnable that gives the stock list adapter new items, tells the adapter its data changed, and
 * then calls onItemClick again for the stored selected position. The null parent, null view and id
 * 0 passed in mean that path must not rely on them. It does nothing while the list has no adapter.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

import java.util.ArrayList;

public class StockListUpdateTask implements Runnable
{
    
    final StockOptionQueryStockList stockList;
    
    final ArrayList items;
    
    public StockListUpdateTask( StockOptionQueryStockList stockList, ArrayList items)
    {
        this.stockList = stockList;
        this.items = items;
    }

    @Override
    public void run()
    {
        if (StockOptionQueryStockList.getAdapter(stockList) != null)
        {
            StockOptionQueryStockList.getAdapter(stockList).setItems(items);
            StockOptionQueryStockList.getAdapter(stockList).notifyDataSetChanged();
            stockList.onItemClick(null, null, StockOptionQueryStockList.getSelectedPosition(stockList), 0);
        }
    }
}
