/*
 * Shows the state for when there are no stocks to subscribe today. It shows a toast, puts the
 * empty view in place of the list, and disables the subscribe button.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.XinguShengouPL;

public class ShowNoStockTask implements Runnable
{
  final XinguShengouPL owner;
  
  public ShowNoStockTask(XinguShengouPL owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    ToastUtil.makeToast(owner.getContext(), "今日暂无可申购的新股", 4000, 
        1).show();
    XinguShengouPL.getEmptyView(owner).setVisibility(View.VISIBLE);
    XinguShengouPL.getSubscribeButton(owner).setEnabled(false);
    XinguShengouPL.getStockListView(owner).setVisibility(View.GONE);
  }
}
