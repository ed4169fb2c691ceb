package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DqhtDismissListener;
import com.evtanix.optimize.DqhtHeaderUpdateTask;
import com.evtanix.optimize.DqhtRetMsgTask;
import com.evtanix.optimize.DqhtToastTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the loan contracts that fall due: only
 * what its extracted listeners use. A table answer becomes the list under a header of its column
 * titles (an empty table is told in a toast); a text answer shows in a notice.
 */
public class WeituoMicroloanDqht extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {

	/** The model of the table shown, the header's too. */
	public class HeaderModel extends ColumnTableModel {
	}

	/** The column ids of the table shown, which the header sorts by. */
	private int[] headerValue;
	/** The text the toast task shows. */
	private String toastMessage;

	public WeituoMicroloanDqht(Context context) {
		super(context);
	}

	public WeituoMicroloanDqht(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int[] getHeaderValue(WeituoMicroloanDqht page) {
		return page.headerValue;
	}

	public static String getToastMessage(WeituoMicroloanDqht page) {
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

	/** A notice of the title and text whose button closes it. */
	public void showRetMsgDialog(String title, String content) {
		new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DqhtDismissListener(this)).create().show();
	}

	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			int[] ids = data.getColumnIds();
			int rows = data.getRowCount();
			HeaderModel tableModel = new HeaderModel();
			String[][] values = new String[rows][ids.length];
			int[][] colors = new int[rows][ids.length];
			for (int c = 0; c < ids.length; c++) {
				String[] column = data.getColumnData(ids[c]);
				int[] columnColors = data.getColumnColors(ids[c]);
				for (int r = 0; r < rows; r++) {
					values[r][c] = column[r];
					colors[r][c] = columnColors[r];
				}
			}
			tableModel.ids = ids;
			tableModel.titles = data.getColumnNames();
			tableModel.values = values;
			tableModel.colors = colors;
			tableModel.rows = rows;
			tableModel.cols = ids.length;
			tableModel.totalRows = data.getTotalCount();
			model = tableModel;
			headerValue = ids;
			if (simpleListAdapter != null) {
				simpleListAdapter.setModel(tableModel);
			}
			post(new DqhtHeaderUpdateTask(this, tableModel, tableModel.titles));
			if (rows == 0) {
				toastMessage = "暂无到期合同";
				post(new DqhtToastTask(this));
			}
		} else if (message instanceof PendingRequest) {
			post(new DqhtRetMsgTask(this, (PendingRequest) message));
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
