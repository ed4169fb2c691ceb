/*
 * Runnable that passes the title of a PendingRequest to the DqhtC page's showResultText. The
 * request content is not passed on.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCResultTask implements Runnable {
	final WeituoMicroloanDqhtC page;
	final PendingRequest result;
	public DqhtCResultTask(WeituoMicroloanDqhtC page, PendingRequest result) {
		this.page = page;
		this.result = result;
	}
	
	@Override
	public void run() {
		WeituoMicroloanDqhtC.showResultText(page, result.getTitle());
	}
}
