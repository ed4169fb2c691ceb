/*
 * Opens the owner's return-message dialog with the title and content the owner holds at the moment
 * the task runs.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;

public class ShowRetMsgTask implements Runnable {

   final YhlcRgxd owner;

   public ShowRetMsgTask(YhlcRgxd owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.showRetMsgDialog(YhlcRgxd.getRetMsgTitle(this.owner), YhlcRgxd.getRetMsgContent(this.owner));
   }
}
