/*
 * Runnable that shows the mail-bind success dialog for a ForgetPasswordMail component. When the
 * address's domain is found in the component's domain list, that domain is recorded as selected
 * and a second button is added. ForgetPasswordMailOpenListener reads this task's mail field.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.android.R;

public class MailBindSuccessTask implements Runnable {
	final ForgetPasswordMail mail;
	
	public MailBindSuccessTask(ForgetPasswordMail mail) {
		this.mail = mail;
	}
	
	@Override
	public void run() {
		boolean hasShortName = false;
		if(ForgetPasswordMail.getMailAddress(mail) != null) {
			// An address with no @ gives -1 here, so substring(0) passes the whole address as the
			// domain.
			int indexOfAt = ForgetPasswordMail.getMailAddress(mail).indexOf("@");
			int index = ForgetPasswordMail.findDomainIndex(mail, ForgetPasswordMail.getMailAddress(mail).substring(indexOfAt+1));
			// An index of -1 means the domain is not listed, so no open button is added.
			if(index != -1) {
				hasShortName = true;
				ForgetPasswordMail.setSelectedDomain(mail, ForgetPasswordMail.getDomains(mail)[index]);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mail.getContext());
		builder.setTitle(R.string.revise_notice);
		builder.setMessage(R.string.forget_password_mail_bind_success);
		// A null listener means the OK button only closes the dialog.
		builder.setPositiveButton(R.string.button_ok, null);
		if(hasShortName) {
			builder.setNegativeButton(R.string.register_login_mail, new ForgetPasswordMailOpenListener(this));
		}
		Dialog dialog = builder.create();
		// The dismiss listener runs whichever button closes the dialog.
		dialog.setOnDismissListener(new ForgetPasswordMailDismissListener(this));
		dialog.show();
	}
}
