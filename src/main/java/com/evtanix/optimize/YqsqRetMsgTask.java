/*
 * Runnable that opens the Yqsq page's return-message dialog, using the title and the content of a
 * PendingRequest.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanYqsq;

public class YqsqRetMsgTask implements Runnable {
	final WeituoMicroloanYqsq yqsq;
	final PendingRequest result;
	public YqsqRetMsgTask(WeituoMicroloanYqsq yqsq, PendingRequest result) {
		this.yqsq = yqsq;
		this.result = result;
	}
	@Override
	public void run() {
		yqsq.showRetMsgDialog(result.getTitle(), result.getContent());
	}
}
