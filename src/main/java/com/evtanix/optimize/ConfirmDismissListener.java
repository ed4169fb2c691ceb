package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.WithDrawalsCommon;

class ConfirmDismissListener implements android.content.DialogInterface.OnDismissListener {

	final ShowConfirmDialogRunnable owner;
	
	ConfirmDismissListener(ShowConfirmDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only code 3008 acts on dismiss; other codes just close.
		if(3008 == owner.code) {
			if(WithDrawalsCommon.getAdapter(owner.owner) != null) {
				// More than one row refreshes the list; one row or none takes the empty-list path.
				if(WithDrawalsCommon.getAdapter(owner.owner).getCount() > 1) {
					WithDrawalsCommon.refreshData(owner.owner);
				} else {
					WithDrawalsCommon.handleEmptyList(owner.owner);
				}
			}
		}
	}
}
