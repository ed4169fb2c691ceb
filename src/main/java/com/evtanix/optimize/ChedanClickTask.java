/*
 * Runnable posted by ChedanClickListener: it calls onChedanTxClick on the layout's first component
 * and then on its second, reaching both through static accessors on StockOptionTransFrameLayout.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransFrameLayout;

class ChedanClickTask implements Runnable
{
    
    final ChedanClickListener listener;
    
    ChedanClickTask( ChedanClickListener chedanClickListener)
    {
        listener = chedanClickListener;
    }

    @Override
    public void run()
    {
        StockOptionTransFrameLayout.getFirstComponent(listener.layout).onChedanTxClick();
        StockOptionTransFrameLayout.getSecondComponent(listener.layout).onChedanTxClick();
    }
}
