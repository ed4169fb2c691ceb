package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CpqxllDismissListener;
import com.evtanix.optimize.CpqxllToastTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the table of the products' periods and
 * rates: only what its extracted listeners use. A table answer fills the list (an empty one is
 * told in a toast); a text answer shows in a notice that its button closes.
 */
public class WeituoMicroloanCpqxll extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {

	/** The text the toast task shows. */
	private String toastMessage;

	public WeituoMicroloanCpqxll(Context context) {
		super(context);
	}

	public WeituoMicroloanCpqxll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static String getToastMessage(WeituoMicroloanCpqxll page) {
		return page.toastMessage;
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
			if (data.getRowCount() == 0) {
				toastMessage = "暂无数据";
				post(new CpqxllToastTask(this));
			}
			post(new Runnable() {
				@Override
				public void run() {
					handleTableDataReply(data, new ColumnTableModel());
				}
			});
		} else if (message instanceof ErrorMessage) {
			final ErrorMessage error = (ErrorMessage) message;
			post(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(getContext()).setTitle(error.getTitle())
							.setMessage(error.getContent())
							.setPositiveButton("确定", new CpqxllDismissListener(WeituoMicroloanCpqxll.this))
							.create().show();
				}
			});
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
