/*
 * Dismiss listener that sends command 2605 with argument 1 through the RequestSender instance
 * returned by getInstance. It does this on every dismissal, whichever dialog is passed in.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ggqq.StockOptionQueryStockList;

public class StockListDismissListener implements DialogInterface.OnDismissListener
{
    
    final StockOptionQueryStockList stockList;
    
    public StockListDismissListener( StockOptionQueryStockList stockList)
    {
        this.stockList = stockList;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        RequestSender.getInstance().sendCommand(
                2605, 1);
    }
}
