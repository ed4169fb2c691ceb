/*
 * Runnable posted by ChicangClickListener: it calls onChicangTxClick on the layout's first
 * component and then on its second, reaching both through static accessors on
 * StockOptionTransFrameLayout.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransFrameLayout;

class ChicangClickTask implements Runnable
{
    
    final ChicangClickListener listener;
    
    ChicangClickTask( ChicangClickListener chicangClickListener)
    {
        listener = chicangClickListener;
    }

    @Override
    public void run()
    {
        StockOptionTransFrameLayout.getFirstComponent(listener.layout).onChicangTxClick();
        StockOptionTransFrameLayout.getSecondComponent(listener.layout).onChicangTxClick();
    }
}
