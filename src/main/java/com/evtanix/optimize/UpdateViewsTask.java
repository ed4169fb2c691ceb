/*
 * Copies the text values held by a YhlcRgxd into its views: four info fields, labels that depend
 * on the trade type, the amount input, and finally any pending value. Each step reads fresh from
 * the owner, so the views reflect whatever was stored before the task runs.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;
import com.evtanix.plat.android.R;

public class UpdateViewsTask implements Runnable {

   final YhlcRgxd owner;

   public UpdateViewsTask(YhlcRgxd owner) {
      this.owner = owner;
   }

   public void run() {
      // A null text leaves the current label as it is.
      if (YhlcRgxd.getFirstInfoText(this.owner) != null) {
         YhlcRgxd.getFirstInfoView(this.owner).setText(YhlcRgxd.getFirstInfoText(this.owner));
      }

      if (YhlcRgxd.getSecondInfoView(this.owner) != null && YhlcRgxd.getSecondInfoText(this.owner) != null) {
         YhlcRgxd.getSecondInfoView(this.owner).setText(YhlcRgxd.getSecondInfoText(this.owner));
      }

      if (YhlcRgxd.getThirdInfoView(this.owner) != null && YhlcRgxd.getThirdInfoText(this.owner) != null) {
         YhlcRgxd.getThirdInfoView(this.owner).setText(YhlcRgxd.getThirdInfoText(this.owner));
      }

      if (YhlcRgxd.getFourthInfoView(this.owner) != null && YhlcRgxd.getFourthInfoText(this.owner) != null) {
         YhlcRgxd.getFourthInfoView(this.owner).setText(YhlcRgxd.getFourthInfoText(this.owner));
      }

      // Trade type "1" sets the rengou label, hint and button texts, and "2" sets the shengou
      // ones; any other value leaves all three untouched.
      if (YhlcRgxd.getTradeType(this.owner).equals("1")) {
         YhlcRgxd.getAmountLabel(this.owner).setText(this.owner.getResources().getString(R.string.kfsjj_rengou_amount));
         YhlcRgxd.getAmountInput(this.owner).setHint(this.owner.getResources().getString(R.string.kfsjj_text_rengou_money));
         YhlcRgxd.getSubmitButton(this.owner).setText(this.owner.getResources().getString(R.string.kfsjj_btn_rengou));
      } else if (YhlcRgxd.getTradeType(this.owner).equals("2")) {
         YhlcRgxd.getAmountLabel(this.owner).setText(this.owner.getResources().getString(R.string.kfsjj_shengou_amount));
         YhlcRgxd.getAmountInput(this.owner).setHint(this.owner.getResources().getString(R.string.kfsjj_text_shengou_money));
         YhlcRgxd.getSubmitButton(this.owner).setText(this.owner.getResources().getString(R.string.shengou));
      }

      // A null amount text keeps whatever is already typed in the input.
      if (YhlcRgxd.getAmountText(this.owner) != null && YhlcRgxd.getAmountInput(this.owner) != null) {
         YhlcRgxd.getAmountInput(this.owner).setText(YhlcRgxd.getAmountText(this.owner));
      }

      // The pending value is applied last, after the labels and the amount are set.
      if (YhlcRgxd.getPendingValue(this.owner) != null) {
         YhlcRgxd.applyPendingValue(this.owner, YhlcRgxd.getPendingValue(this.owner));
      }
   }
}
