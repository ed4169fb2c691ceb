/*
 * Runnable that shows a toast on the WeituoMicroloanbfjczy page's context, with the message the
 * page returns from getToastMessage.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanbfjczy;

public class BfjczyToastTask implements Runnable {
	final WeituoMicroloanbfjczy page;
	public BfjczyToastTask(WeituoMicroloanbfjczy page) {
		this.page = page;
	}
	@Override
	public void run() {
		Toast.makeText(page.getContext(), WeituoMicroloanbfjczy.getToastMessage(page), 2000).show();	
	}
}
