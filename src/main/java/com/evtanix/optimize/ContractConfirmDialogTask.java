/*
 * Shows a bank wealth product's contract question as a ConfirmDialog kept on the YhlcRgxd page;
 * its OK opens the electronic contract page (3810, 20373) for the page's product.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;

public class ContractConfirmDialogTask implements Runnable {

   final YhlcRgxd owner;
   final DataMessage dialogData;

   public ContractConfirmDialogTask(YhlcRgxd rgxd, DataMessage dialog) {
      this.owner = rgxd;
      this.dialogData = dialog;
   }

   public void run() {
	   YhlcRgxd.setConfirmDialog(this.owner, new ConfirmDialog(this.owner.getContext(), this.dialogData));
      AlertDialog.Builder builder = YhlcRgxd.getConfirmDialog(this.owner).getBuilder();
      // Setting this after taking the builder works, since OK reads frameId and param only when
      // tapped.
      YhlcRgxd.getConfirmDialog(this.owner).setRequestInfo(3810, YhlcRgxd.getProductCode(this.owner), YhlcRgxd.getProductName(this.owner), "djelectron", 20373);
      builder.create();
      builder.show();
   }
}
