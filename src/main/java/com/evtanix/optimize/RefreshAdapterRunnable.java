/*
 * Redraws the withdrawals page's list by notifying its adapter, skipping the call while the page
 * has no adapter.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.WithDrawalsCommon;

public class RefreshAdapterRunnable implements Runnable {

	final WithDrawalsCommon owner;

	public RefreshAdapterRunnable(WithDrawalsCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void run() {
		if (WithDrawalsCommon.getAdapter(owner) != null) 
			WithDrawalsCommon.getAdapter(owner).notifyDataSetChanged();
	}
}
