package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {

   final YhlcRiskTest owner;

   public CancelDialogListener2(YhlcRiskTest owner) {
      this.owner = owner;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
