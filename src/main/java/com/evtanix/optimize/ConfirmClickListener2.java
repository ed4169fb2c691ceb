package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqChangePassword;

public class ConfirmClickListener2 implements DialogInterface.OnClickListener {

   final GuoJinRzrqChangePassword owner;
   final ErrorMessage request;

   public ConfirmClickListener2(GuoJinRzrqChangePassword paramGuoJinRzrqChangePassword,
         ErrorMessage paramWeituoRequest) {
      this.owner = paramGuoJinRzrqChangePassword;
      this.request = paramWeituoRequest;
   }

   public void onClick(DialogInterface paramDialogInterface, int paramInt) {
      if (this.request instanceof ErrorMessage) {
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
