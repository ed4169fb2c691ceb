package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.WithDrawalsCommon;

public class ItemClickListener implements AdapterView.OnItemClickListener {

	final WithDrawalsCommon owner;

	public ItemClickListener(WithDrawalsCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Forwards only the row position; the clicked view and row id are ignored.
		owner.onItemSelected(position);
	}
}
