package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.LoginAndRegisterActivity;

/**
 * The bind-success notice of a ForgetPasswordMail page closed, by either button: the sign-in
 * pages go back from the mail page.
 */
class ForgetPasswordMailDismissListener implements DialogInterface.OnDismissListener {
	final MailBindSuccessTask task;

	ForgetPasswordMailDismissListener(MailBindSuccessTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (task.mail.getContext() instanceof LoginAndRegisterActivity) {
			((LoginAndRegisterActivity) task.mail.getContext()).goBack();
		}
	}
}
