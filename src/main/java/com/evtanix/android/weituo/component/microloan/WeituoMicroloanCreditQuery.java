package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CreditQueryDialogTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the credit line query (the lines granted
 * to the account and what is left of them): only what its extracted listeners use. A table answer
 * fills the list; a text answer shows in a one-button notice.
 */
public class WeituoMicroloanCreditQuery extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {

	public WeituoMicroloanCreditQuery(Context context) {
		super(context);
	}

	public WeituoMicroloanCreditQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		simpleListAdapter = new SimpleListAdapter();
		if (listview != null) {
			listview.setAdapter(simpleListAdapter);
		}
	}

	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			final ResponseData data = (ResponseData) message;
			post(new Runnable() {
				@Override
				public void run() {
					handleTableDataReply(data, new ColumnTableModel());
				}
			});
		} else if (message instanceof ErrorMessage) {
			// The notice must be built on the page's thread.
			post(new CreditQueryDialogTask(this, ((ErrorMessage) message).getContent()));
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}
}
