/*
 * Button handler of the mail-bind success dialog that closes the dialog and then opens the bind
 * URL from ForgetPasswordMail in a viewing activity.
 */
package com.evtanix.optimize;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.android.component.ForgetPasswordMail;

class ForgetPasswordMailOpenListener implements
		DialogInterface.OnClickListener {

	final MailBindSuccessTask task;
	ForgetPasswordMailOpenListener(MailBindSuccessTask task) {
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_VIEW on the parsed URL lets the system choose a handler. The following cast
		// requires the mail component's context to be an Activity, because startActivityForResult
		// needs one.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ForgetPasswordMail.getBindUrl(task.mail)));
		((Activity)task.mail.getContext()).startActivityForResult(intent, 0);
	}

}
