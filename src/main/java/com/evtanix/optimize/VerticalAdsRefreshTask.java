/*
 * Runnable posted by VerticalAdsLoadCallback that calls notifyDataSetChanged on the node's adapter
 * so the grid rebinds its views.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;

class VerticalAdsRefreshTask implements Runnable {
	final VerticalAdsLoadCallback outer;

	VerticalAdsRefreshTask(VerticalAdsLoadCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		VerticalAdsNode.getAdapter(this.outer.node).notifyDataSetChanged();
	}
}
