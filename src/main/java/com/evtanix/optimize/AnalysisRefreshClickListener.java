/*
 * Retries loading the analysis page on a tap: the page is reset first and then asked to request
 * its data again.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ZTAnalysisPage;

public class AnalysisRefreshClickListener implements View.OnClickListener {

	final ZTAnalysisPage owner;

	public AnalysisRefreshClickListener(ZTAnalysisPage owner) {
	
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ZTAnalysisPage.resetPage(owner);
		ZTAnalysisPage.requestData(owner);
	}
}
