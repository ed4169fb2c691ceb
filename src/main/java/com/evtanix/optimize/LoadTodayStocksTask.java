package com.evtanix.optimize;

import com.evtanix.android.weituo.component.XinguShengouPL;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
    AppHttpClient.Response rsp = AppHttpClient.request(HexinApplication.getInstance()
        .getResources().getString(R.string.today_subscribe_stock_url), null, true);
    // A failed fetch (no answer) leaves the owner's data as it was.
    if (rsp != null)
    {
      try
      {
        // The response body is decoded as GB2312 before it is stored on the owner.
        XinguShengouPL.setStockData(owner, new String(readAll(rsp.inputStream), "gb2312"));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    // Sent even when the fetch or decoding failed, so the handler runs after every fetch attempt.
    XinguShengouPL.getHandler(owner).sendEmptyMessage(12);
  }

  /** The whole body; the stream is closed. */
  private static byte[] readAll(InputStream in) throws IOException
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1;)
      {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
    finally
    {
      in.close();
    }
  }
}
