/*
 * Shows the refreshed stock list: it redraws the adapter's rows when an adapter exists, disables
 * the subscribe button, and swaps the empty view for the list.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.XinguShengouPL;

public class RefreshStockListTask implements Runnable
{
  final XinguShengouPL owner;
  
  public RefreshStockListTask(XinguShengouPL owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (XinguShengouPL.getAdapter(owner) != null)
    {
      XinguShengouPL.getAdapter(owner).notifyDataSetChanged();
    }
    // The button starts disabled here; it changes only when the adapter's listener later reports
    // that subscribing is allowed.
    XinguShengouPL.getSubscribeButton(owner).setEnabled(false);
    XinguShengouPL.getEmptyView(owner).setVisibility(View.GONE);
    XinguShengouPL.getStockListView(owner).setVisibility(View.VISIBLE);
  }
}
