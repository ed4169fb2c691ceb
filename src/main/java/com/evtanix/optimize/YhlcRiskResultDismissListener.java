/*
 * When the risk test's result dialog is dismissed, however it closes, this listener asks the
 * request center to run refresh event 1.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class YhlcRiskResultDismissListener implements DialogInterface.OnDismissListener {

   final YhlcRiskTest.ResultDialogHelper owner;

   public YhlcRiskResultDismissListener(YhlcRiskTest.ResultDialogHelper owner) {
      this.owner = owner;
   }

   public void onDismiss(DialogInterface dialog) {
      RefreshEvent event = new RefreshEvent(1);
      RequestCenter.executeEvent(event);
   }
}
