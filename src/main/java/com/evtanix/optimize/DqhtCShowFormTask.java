/*
 * Runnable that shows the DqhtC page's empty view and hides its list view. DqhtCShowListTask does
 * the reverse. GONE also removes the list from the layout.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCShowFormTask implements Runnable {
	final WeituoMicroloanDqhtC page;
	public  DqhtCShowFormTask(WeituoMicroloanDqhtC page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		WeituoMicroloanDqhtC.getEmptyView(page).setVisibility(View.VISIBLE);
		WeituoMicroloanDqhtC.getListView(page).setVisibility(View.GONE);
	}
}
