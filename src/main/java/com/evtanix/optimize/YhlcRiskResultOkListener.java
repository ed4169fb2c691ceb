/*
 * Pressing the risk test result dialog's OK button closes that dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class YhlcRiskResultOkListener implements View.OnClickListener {

   final YhlcRiskTest.ResultDialogHelper owner;
   final Dialog dialog;

   public YhlcRiskResultOkListener(YhlcRiskTest.ResultDialogHelper owner, Dialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   public void onClick(View view) {
      // A null dialog makes the click do nothing. Dismissing a shown dialog also runs any dismiss
      // listener set on it.
      if (this.dialog != null) {
         this.dialog.dismiss();
      }

   }
}
