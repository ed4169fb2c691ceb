/*
 * Handles the confirm click. It dismisses the dialog, makes the panel's confirm button clickable
 * again and posts one message to the panel's handler. If the stock code field holds fewer than 6
 * characters, the message carries a DialogMessage of type 0 with the stock-not-exist string.
 * Otherwise it carries the code text with what set to 3.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;
import com.evtanix.plat.android.R;

public class BuyConfirmClickListener implements View.OnClickListener {
	final RzrqZxFinancingBuy buyPanel;
	final Dialog dialog;

	public BuyConfirmClickListener(RzrqZxFinancingBuy panel, Dialog dialog){
		this.buyPanel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		RzrqZxFinancingBuy.DialogMessage task = buyPanel.new DialogMessage();
		Message message = new Message();
		if(dialog!=null)
			dialog.dismiss();
		RzrqZxFinancingBuy.getConfirmButton(buyPanel).setClickable(true);
		// Only the length is checked. For example, "60051" (5 characters) takes the error path,
		// while any text of 6 or more characters goes on.
		if(RzrqZxFinancingBuy.getStockCodeView(buyPanel).getText().toString().length()<6){
			// This branch leaves what at the 0 of a new Message and puts a DialogMessage in obj.
			// The other branch sets what to 3 and puts a String in obj.
			RzrqZxFinancingBuy.DialogMessage.setType(task, 0);
			RzrqZxFinancingBuy.DialogMessage.setText(task, buyPanel.getResources().getString(R.string.stock_not_exist));
			message.obj = task;
			RzrqZxFinancingBuy.getHandler(buyPanel).sendMessage(message);
		}else{
			message.what=3;
			message.obj = RzrqZxFinancingBuy.getStockCodeView(buyPanel).getText().toString();
			RzrqZxFinancingBuy.getHandler(buyPanel).sendMessage(message);
		}
	}

}
