/*
 * Reloads the owning WithDrawalsCommon page's data through refreshData on each tap.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.WithDrawalsCommon;

public class ClickListener implements View.OnClickListener {

	final WithDrawalsCommon owner;

	public ClickListener(WithDrawalsCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		WithDrawalsCommon.refreshData(owner);
	}
}
