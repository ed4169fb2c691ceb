/*
 * Runnable that hides the DqhtC page's empty view and shows its list view, undoing
 * DqhtCShowFormTask. GONE also frees the layout space the empty view used.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCShowListTask implements Runnable {
	final WeituoMicroloanDqhtC page;
	public DqhtCShowListTask(WeituoMicroloanDqhtC page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		WeituoMicroloanDqhtC.getEmptyView(page).setVisibility(View.GONE);
		WeituoMicroloanDqhtC.getListView(page).setVisibility(View.VISIBLE);
	}
}
