/*
 * Closes the dialog it was built with on a tap, doing nothing if that dialog is null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.ZhangShangSW;

public class ZixunCloseClickListener implements View.OnClickListener {

	final ZhangShangSW owner;
	final Dialog dialog;
	
	public ZixunCloseClickListener(ZhangShangSW owner, Dialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}
	 
	@Override
	public void onClick(View v) {
		if(dialog != null) dialog.dismiss();
	}
}
