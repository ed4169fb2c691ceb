/*
 * Notifies a withdrawals page's adapter and shows its tip view; the tip text changes only when the
 * pending request has a non-empty prompt.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.WithDrawalsCommon;

public class UpdateInfoRunnable implements Runnable {

	final WithDrawalsCommon owner;
	final PendingRequest info;

	public UpdateInfoRunnable(WithDrawalsCommon owner, PendingRequest info) {
	
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		WithDrawalsCommon.getAdapter(owner).notifyDataSetChanged();
		WithDrawalsCommon.getTipView(owner).setVisibility(View.VISIBLE);
		// show the prompt text without its last character
		if(info.getPromptText() != null && !"".equals(info.getPromptText())){
			// For example a prompt of "abc;" shows as "abc", and a one-character prompt leaves an
			// empty tip.
			WithDrawalsCommon.getTipView(owner).setText(info.getPromptText().substring(0, info.getPromptText().length() - 1));
		}
	}
}
