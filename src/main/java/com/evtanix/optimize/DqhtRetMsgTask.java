/*
 * Runnable that opens the Dqht page's return-message dialog, using both the title and the content
 * of a PendingRequest.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqht;

public class DqhtRetMsgTask implements Runnable {
	final WeituoMicroloanDqht page;
	final PendingRequest result;

	public DqhtRetMsgTask(WeituoMicroloanDqht page,PendingRequest result) {
		this.page = page;
		this.result = result;
	}

	@Override
	public void run() {
		page.showRetMsgDialog(result.getTitle(),result.getContent());
	}
}
