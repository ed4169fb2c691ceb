package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {

   final YhlcRiskTest owner;

   public CancelDialogListener2(YhlcRiskTest paramYhlcRiskTest) {
      this.owner = paramYhlcRiskTest;
   }

   public void onClick(DialogInterface paramDialogInterface, int paramInt) {
      paramDialogInterface.cancel();
   }
}
