/*
 * Closes the dialog it was built with when tapped; a null dialog leaves the tap without effect.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.ZhangShangSW;

public class DialogCloseClickListener implements View.OnClickListener {

	final ZhangShangSW owner;
	final Dialog dialog;
	
	public DialogCloseClickListener(ZhangShangSW owner, Dialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}
	 
	@Override
	public void onClick(View v) {
		if(dialog != null) dialog.dismiss();
	}
}
