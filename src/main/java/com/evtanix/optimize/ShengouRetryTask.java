/*
 * Runnable that sends the very same request as ShengouRequestTask: the stored parameter string
 * with the client's instance id.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.XinguShengou;

public class ShengouRetryTask implements Runnable
{
  final XinguShengou.SubscribeClient item;
  final String param;
  
  public ShengouRetryTask(XinguShengou.SubscribeClient item, String param)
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
