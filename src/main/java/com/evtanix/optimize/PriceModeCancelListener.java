/*
 * Negative-button handler for the price-mode choice dialog that only dismisses it, leaving the
 * selected index unchanged.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class PriceModeCancelListener implements DialogInterface.OnClickListener {
	final PriceModeDialogTask host;

	PriceModeCancelListener(PriceModeDialogTask task) {
		this.host = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
