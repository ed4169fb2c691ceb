/*
 * Runnable that builds a one-button notice dialog through DialogFactory on the credit-query page's
 * context, showing the given message. It wires the dialog's OK button to close it.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanCreditQuery;
import com.evtanix.plat.android.R;

public class CreditQueryDialogTask implements Runnable {
	final WeituoMicroloanCreditQuery query;
	final String message;
	public CreditQueryDialogTask(WeituoMicroloanCreditQuery query, String message) {
		this.query = query;
		this.message = message;
	}
	
	@Override
	public void run() {
		final Dialog dialog = DialogFactory.createDialog(query.getContext(), 
				"提示", message, "确定");
		// The dialog layout must contain ok_btn. A null lookup would throw on the next line.
		View view = dialog.findViewById(R.id.ok_btn);
		view.setOnClickListener(new CreditQueryDismissListener(this, dialog));
		
		dialog.show();
	}
}
