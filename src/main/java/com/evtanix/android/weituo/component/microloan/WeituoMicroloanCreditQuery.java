package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.CreditQueryDialogTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;

/**
 * A screen of another version of the small-loan pages, the credit line query (the lines granted
 * to the account and what is left of them): only what its extracted listeners use. A table answer
 * fills the list; a text answer shows in a one-button notice.
 */
public class WeituoMicroloanCreditQuery extends WeituoMicroloanTable {

	public WeituoMicroloanCreditQuery(Context context) {
		super(context);
	}

	public WeituoMicroloanCreditQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof ErrorMessage) {
			// The notice must be built on the page's thread.
			post(new CreditQueryDialogTask(this, ((ErrorMessage) message).getContent()));
		}
	}
}
