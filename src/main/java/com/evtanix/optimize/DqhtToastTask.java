/*
 * Runnable that shows a toast on the Dqht page's context, with the message from
 * WeituoMicroloanDqht.getToastMessage.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqht;

public class DqhtToastTask implements Runnable {
	final WeituoMicroloanDqht page;
	public DqhtToastTask(WeituoMicroloanDqht page) {
		this.page = page;
	}
	@Override
	public void run() {
		Toast.makeText(page.getContext(), WeituoMicroloanDqht.getToastMessage(page), 2000).show();	
	}
}
