/*
 * Runnable that shows a toast on the WeituoMicroloanCpqxll page's context, with the message that
 * page returns from getToastMessage.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanCpqxll;

public class CpqxllToastTask implements Runnable {
	final WeituoMicroloanCpqxll page;
	public CpqxllToastTask(WeituoMicroloanCpqxll page) {
		this.page = page;
	}
	@Override
	public void run() {
		Toast.makeText(page.getContext(), WeituoMicroloanCpqxll.getToastMessage(page), 2000).show();
	}
}
