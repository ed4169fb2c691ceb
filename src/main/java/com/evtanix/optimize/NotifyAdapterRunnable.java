/*
 * Tells the history query page's adapter that its data changed so the list redraws; the adapter
 * must already exist.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

public class NotifyAdapterRunnable implements Runnable {

	final WeituoHistoryWeituoQueryCommon owner;

	public NotifyAdapterRunnable(WeituoHistoryWeituoQueryCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void run() {
		WeituoHistoryWeituoQueryCommon.getAdapter(owner).notifyDataSetChanged();
	}
}
