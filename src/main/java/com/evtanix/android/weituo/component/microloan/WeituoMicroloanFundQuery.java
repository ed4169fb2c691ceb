package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.FundQueryDialogTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;

/**
 * A screen of another version of the small-loan pages, the fund query of the loan account (its
 * funds and what may be drawn): only what its extracted listeners use. A table answer fills the
 * list; a text answer shows in a one-button notice.
 */
public class WeituoMicroloanFundQuery extends WeituoMicroloanTable {

	public WeituoMicroloanFundQuery(Context context) {
		super(context);
	}

	public WeituoMicroloanFundQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof ErrorMessage) {
			// The notice must be built on the page's thread.
			post(new FundQueryDialogTask(this, ((ErrorMessage) message).getContent()));
		}
	}
}
