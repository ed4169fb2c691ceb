/*
 * Runnable that passes its two stored strings unchanged to StockOptionQueryStockList.showMessage
 * for the stored list. This lets the message be shown on whatever queue the task is posted to.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class StockListQueryTask implements Runnable
{
    
    final StockOptionQueryStockList stockList;
    
    final String firstText;
    
    final String secondText;
    
    public StockListQueryTask(StockOptionQueryStockList stockList, String firstText, String secondText)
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
