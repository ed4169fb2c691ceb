/*
 * Asks the history query page to refresh on a tap, but only when isDateRangeValid accepts the
 * page's current dates; otherwise the tap does nothing.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

public class CommonHistoryQueryRefreshListener implements View.OnClickListener {

	final WeituoHistoryWeituoQueryCommon owner;

	public CommonHistoryQueryRefreshListener(WeituoHistoryWeituoQueryCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (WeituoHistoryWeituoQueryCommon.isDateRangeValid(owner))
			owner.requestRefresh();
	}
}
