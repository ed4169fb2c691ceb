/*
 * Runnable that opens the bfjczy page's return-message dialog. The title comes from the page's own
 * getDialogTitle, and the text is the PendingRequest content.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanbfjczy;

public class BfjczyRetMsgTask implements Runnable {
	final WeituoMicroloanbfjczy page;
	final PendingRequest result;

	public BfjczyRetMsgTask(WeituoMicroloanbfjczy page,PendingRequest result) {
		this.page = page;
		this.result = result;
	}

	@Override
	public void run() {
		page.showRetMsgDialog(WeituoMicroloanbfjczy.getDialogTitle(page),result.getContent());
	}
}
