/*
 * Dialog button listener that keeps a reference to the stock list. Its onClick body is empty, so a
 * button press has no effect of its own.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class StockListDialogClickListener implements DialogInterface.OnClickListener
{
    
    final StockOptionQueryStockList stockList;
    
    public StockListDialogClickListener(StockOptionQueryStockList stockList)
    {
        this.stockList = stockList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
