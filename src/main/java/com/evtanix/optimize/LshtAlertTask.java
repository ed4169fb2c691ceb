/*
 * Runnable that shows an alert on the Lsht page. The alert has the revise_notice string as its
 * title, the page's alert message as its text, and one OK button that closes it.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanlsht;
import com.evtanix.plat.android.R;

public class LshtAlertTask implements Runnable {
	final WeituoMicroloanlsht page;
	public LshtAlertTask(WeituoMicroloanlsht page) {
		this.page = page;
	}
	@Override
	public void run() {
		new AlertDialog.Builder(page.getContext())
		.setTitle(page.getResources().getString(R.string.revise_notice))
		.setMessage(WeituoMicroloanlsht.getAlertMessage(page))
		.setPositiveButton("确定", new LshtAlertDismissListener(this))
		.create()
		.show();
	}
}
