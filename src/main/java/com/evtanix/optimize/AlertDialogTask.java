/*
 * Runnable that builds a one-button dialog in the query view's context, with the given title and
 * message and a button labelled from the button_ok string, then shows it. The button's tap goes to
 * AlertOkClickListener, which only dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;

import com.evtanix.android.weituo.component.ggqq.StockOptionWeiTuoQuery;
import com.evtanix.plat.android.R;

public class AlertDialogTask implements Runnable {
	final StockOptionWeiTuoQuery query;
	final String title;
	final String message;

	public AlertDialogTask(StockOptionWeiTuoQuery q, String title, String message) {
		this.query = q;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		String okButtonText = this.query.getResources().getString(R.string.button_ok);
		Dialog errorDialog = DialogFactory.createOkDialog(
				this.query.getContext(), this.title, this.message, okButtonText);
		errorDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new AlertOkClickListener(this, errorDialog));
		errorDialog.show();
	}
}
