/*
 * Runnable that redraws the list header of a WeituoMicroloanDqht page from a given header model
 * and label array, then refreshes the list adapter when the page has one.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqht;

public class DqhtHeaderUpdateTask implements Runnable {
	final WeituoMicroloanDqht model;
	final WeituoMicroloanDqht.HeaderModel headerModel;
	final String[] header;
	public DqhtHeaderUpdateTask(WeituoMicroloanDqht model, WeituoMicroloanDqht.HeaderModel m, String[] header) {
		this.model = model;
		this.headerModel = m;
		this.header = header;
	}
	
	@Override
	public void run() {
		model.header.setModel(headerModel);								//刷新列表的头部
		// The labels come from the caller, and the matching values are read from the page through
		// getHeaderValue.
		model.header.setValues(header, WeituoMicroloanDqht.getHeaderValue(model));
		// The header is fully configured before it is attached to the list view.
		model.listview.setListHeader(model.header);
		// The adapter may not exist yet, and the refresh is skipped in that case.
		if (model.simpleListAdapter != null) {
			model.simpleListAdapter.notifyDataSetChanged();
		}
	}
}
