/*
 * Runnable that switches the stock list to its empty state: the empty view becomes VISIBLE and the
 * list panel becomes GONE, so it takes no layout space. ShowListPanelTask does the reverse.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class HideListPanelTask implements Runnable
{
    
    final StockOptionQueryStockList stockList;
    
    public HideListPanelTask( StockOptionQueryStockList stockList)
    {
        this.stockList = stockList;
    }

    @Override
    public void run()
    {
        StockOptionQueryStockList.getEmptyView(stockList).setVisibility(View.VISIBLE);
        StockOptionQueryStockList.getListPanel(stockList).setVisibility(View.GONE);
    }
}
