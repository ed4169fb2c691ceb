/*
 * Dialog button handler that hands the ApkDownloadRequest to RequestCenter's current callback and
 * then disables the button's action button. When there is no callback, nothing happens and the
 * button stays clickable.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.GGButton;

public class OrderConfirmClickListener implements DialogInterface.OnClickListener {
	final GGButton button;
	final ApkDownloadRequest order;

	public OrderConfirmClickListener(GGButton button, ApkDownloadRequest order){
		this.button = button;
		this.order = order;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ComponentRegistryCallback componentCallback = RequestCenter.getCallback();
		if(componentCallback!=null){
			componentCallback.handle(order);
			GGButton.getActionButton(button).setClickable(false);
		}
	}
}
