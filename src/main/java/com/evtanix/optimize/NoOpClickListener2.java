package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {

   final YhlcRiskTest.TipDialogHelper owner;

   public NoOpClickListener2(YhlcRiskTest.TipDialogHelper owner) {
      this.owner = owner;
   }

   public void onClick(DialogInterface dialog, int which) {}
}
