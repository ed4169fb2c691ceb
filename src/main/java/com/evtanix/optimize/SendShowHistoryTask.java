/*
 * Sends one request packet of type 3081 whose single parameter joins the stored text and index
 * around the showHis marker.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class SendShowHistoryTask implements Runnable {

   final YhlcRiskTest owner;
   final String text;
   final int index;

   public SendShowHistoryTask(YhlcRiskTest owner, String text, int index) {
      this.owner = owner;
      this.text = text;
      this.index = index;
   }

   public void run() {
      RequestPacket requestPacket = new RequestPacket(1, 3081);
      // For example, text "djopen" with index 2 gives "djopen|showHis|2".
      String text = this.text + "|showHis|" + this.index;
      requestPacket.addParam(new RequestParam(0, text));
      RequestCenter.executePacket(requestPacket);
   }
}
