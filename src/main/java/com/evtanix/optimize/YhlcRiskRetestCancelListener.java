/*
 * Pressing the cancel button of the risk test's retest prompt closes the prompt.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class YhlcRiskRetestCancelListener implements DialogInterface.OnClickListener {

   final YhlcRiskTest owner;

   public YhlcRiskRetestCancelListener(YhlcRiskTest owner) {
      this.owner = owner;
   }

   public void onClick(DialogInterface dialog, int which) {
      // cancel() runs the dialog's cancel listener, if one is set, and then dismisses the dialog.
      dialog.cancel();
   }
}
