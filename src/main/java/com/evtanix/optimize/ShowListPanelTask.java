/*
 * Runnable that switches the stock list to its populated state: the empty view becomes GONE and
 * the list panel becomes VISIBLE. HideListPanelTask does the reverse.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class ShowListPanelTask implements Runnable
{
    
    final StockOptionQueryStockList stockList;
    
    public ShowListPanelTask(StockOptionQueryStockList stockList)
    {
        this.stockList = stockList;
    }

    @Override
    public void run()
    {
        StockOptionQueryStockList.getEmptyView(stockList).setVisibility(View.GONE);
        StockOptionQueryStockList.getListPanel(stockList).setVisibility(View.VISIBLE);
    }
}
