/*
 * Runnable that passes its two stored strings unchanged to StockOptionQueryStockList.showMessage
 * for the stored list. Its body is the same as StockListQueryTask's, so it is a separate type for
 * the same action.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class StockListSearchTask implements Runnable
{
    
    final StockOptionQueryStockList stockList;
    
    final String firstText;
    
    final String secondText;
    
    public StockListSearchTask( StockOptionQueryStockList stockList, String firstText, String secondText)
    {
        this.stockList = stockList;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void run()
    {
        StockOptionQueryStockList.showMessage(stockList, firstText, secondText);
    }
}
