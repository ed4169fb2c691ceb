/*
 * On the dialog's OK, hands the held ErrorMessage to frame 2602 inside a request packet that
 * RequestCenter executes; the dialog itself is not dismissed here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqChangePassword;

public class RzrqPasswordNoticeOkListener implements DialogInterface.OnClickListener {

   final GuoJinRzrqChangePassword owner;
   final ErrorMessage request;

   public RzrqPasswordNoticeOkListener(GuoJinRzrqChangePassword owner,
         ErrorMessage request) {
      this.owner = owner;
      this.request = request;
   }

   public void onClick(DialogInterface dialog, int which) {
      // instanceof is false for null, so a listener built without a message sends nothing.
      if (this.request instanceof ErrorMessage) {
         // The packet opens frame 2602, the same id the param targets below.
         RequestPacket requestPacket = new RequestPacket(0, 2602);
         RequestParam param = new RequestParam(3, this.request);
         param.sourceId = 1803;
         param.targetId = 2602;
         param.commit();
         requestPacket.addParam(param);
         requestPacket.setFlag(false);
         RequestCenter.executePacket(requestPacket);
      }

   }
}
