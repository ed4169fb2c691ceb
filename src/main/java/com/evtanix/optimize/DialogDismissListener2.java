package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class DialogDismissListener2 implements DialogInterface.OnDismissListener {

   final YhlcRiskTest.ResultDialogHelper owner;

   public DialogDismissListener2(YhlcRiskTest.ResultDialogHelper owner) {
      this.owner = owner;
   }

   public void onDismiss(DialogInterface dialog) {
      RefreshEvent event = new RefreshEvent(1);
      RequestCenter.executeEvent(event);
   }
}
