/*
 * Starts a history query search on a tap when the page's date range check passes, then hides the
 * soft keyboard using the tapped button's window token. A failed check leaves both the list and
 * the keyboard as they are.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

public class SearchButtonClickListener implements View.OnClickListener {

	final WeituoHistoryWeituoQueryCommon owner;

	public SearchButtonClickListener(WeituoHistoryWeituoQueryCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (WeituoHistoryWeituoQueryCommon.isDateRangeValid(owner)) {
			owner.requestRefresh();

			// The tapped view must be a Button, or this cast throws.
			final Button btn = (Button) v;

			((InputMethodManager) (owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
					.hideSoftInputFromWindow(btn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
