/*
 * Runnable that shows a long toast on the query's context saying there is no fund information.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.ZijinDetailQuery;

public class ShowNoFundInfoToast implements Runnable
{
  final ZijinDetailQuery query;
  
  public ShowNoFundInfoToast(ZijinDetailQuery query)
  {
    this.query = query;
  }
  
  @Override
  public void run()
  {
    Toast.makeText(query.getContext(), "没有资金信息", Toast.LENGTH_LONG).show();
  }
}
