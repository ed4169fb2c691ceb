package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class DialogDismissListener2 implements DialogInterface.OnDismissListener {

   final YhlcRiskTest.ResultDialogHelper owner;

   public DialogDismissListener2(YhlcRiskTest.ResultDialogHelper paramb) {
      this.owner = paramb;
   }

   public void onDismiss(DialogInterface paramDialogInterface) {
      RefreshEvent paramFrameBean = new RefreshEvent(1);
      RequestCenter.executeEvent(paramFrameBean);
   }
}
