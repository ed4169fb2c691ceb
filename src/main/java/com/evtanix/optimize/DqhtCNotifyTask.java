/*
 * Runnable that tells the DqhtC page's list adapter its data changed, and does nothing when the
 * page has no adapter yet.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCNotifyTask implements Runnable {
	final WeituoMicroloanDqhtC page;
	public DqhtCNotifyTask(WeituoMicroloanDqhtC page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		if (WeituoMicroloanDqhtC.getAdapter(page) != null) {
			WeituoMicroloanDqhtC.getAdapter(page).notifyDataSetChanged();
		}
	}
}
