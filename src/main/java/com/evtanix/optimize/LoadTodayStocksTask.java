package com.evtanix.optimize;

import com.evtanix.android.weituo.component.XinguShengouPL;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

public class LoadTodayStocksTask implements Runnable
{
  final XinguShengouPL owner;
  
  public LoadTodayStocksTask(XinguShengouPL owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // The URL comes from resources; the handler is the only way results reach the owner.
    HttpClient2.HttpResponse2 rsp = HttpClient2.request(HexinApplication.getInstance()
        .getResources().getString(R.string.today_subscribe_stock_url), null, true);
    try
    {
      // The response body is decoded as GB2312 before it is stored on the owner.
      XinguShengouPL.setStockData(owner, new String(rsp.data, "gb2312"));
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    // Sent even when decoding threw, so the handler runs after every fetch attempt.
    XinguShengouPL.getHandler(owner).sendEmptyMessage(12);
  }
}
