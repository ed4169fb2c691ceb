/*
 * Listens for the OK button of the risk test's tip dialog. Its click handler is empty, so pressing
 * OK runs no code of its own.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class YhlcRiskTipOkListener implements DialogInterface.OnClickListener {

   final YhlcRiskTest.TipDialogHelper owner;

   public YhlcRiskTipOkListener(YhlcRiskTest.TipDialogHelper owner) {
      this.owner = owner;
   }

   public void onClick(DialogInterface dialog, int which) {}
}
