/*
 * Forwards each tap to the request sender's item-click handling, passing the list itself and its
 * context.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ZhenguBrowserList;

public class BrowserListClickListener implements View.OnClickListener {

	final ZhenguBrowserList owner;

	public BrowserListClickListener(ZhenguBrowserList owner) {
	
		this.owner = owner;
	}
	 
	@Override
	public void onClick(View v) {
		RequestSender.onZhenguItemClick(owner, owner.getContext());
	}
}
