package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {

   final YhlcRiskTest.TipDialogHelper owner;

   public NoOpClickListener2(YhlcRiskTest.TipDialogHelper paramc) {
      this.owner = paramc;
   }

   public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
