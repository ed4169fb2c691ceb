/*
 * Runnable that sends the stored parameter string through RequestSender, using the client's
 * instance id and fixed request numbers.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.XinguShengou;

public class ShengouRequestTask implements Runnable
{
  final XinguShengou.SubscribeClient item;
  final String param;
  
  public ShengouRequestTask(XinguShengou.SubscribeClient item, String param)
  {
    this.item = item;
    this.param = param;
  }

  @Override
  public void run()
  {
    RequestSender.sendRequest(3055, 20432, item.instanceId, param, true, false);
  }
}
