/*
 * Click listener that defers its work by posting a ChedanClickTask to the layout, so both of the
 * layout's components are told about the click in a later pass of the UI thread.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransFrameLayout;

public class ChedanClickListener implements View.OnClickListener
{
    
    final StockOptionTransFrameLayout layout;
    
    public ChedanClickListener(StockOptionTransFrameLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        layout.post(new ChedanClickTask(this));
    }
}
