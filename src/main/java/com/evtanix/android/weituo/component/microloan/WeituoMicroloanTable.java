package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * What the small-loan query pages of a table share: once inflated, the list and its header
 * (R.id.dragable_listview, R.id.dragable_listview_header) show a table answer
 * ({@link #receiveTable}); any other answer goes to {@link #receiveText}, which the page fills.
 * The page asks for nothing itself, and when removed gives up its instance id.
 */
public class WeituoMicroloanTable extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {

	/** The model of a table whose header the page's own task updates ({@link #showHeaderTable}). */
	public class HeaderModel extends ColumnTableModel {
	}

	/** The column ids of the table {@link #showHeaderTable} shows, which the header sorts by. */
	int[] headerValue;

	public WeituoMicroloanTable(Context context) {
		super(context);
	}

	public WeituoMicroloanTable(Context context, AttributeSet attrs) {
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
			receiveTable((ResponseData) message);
		} else {
			receiveText(message);
		}
	}

	/** A table answer: shown in a plain model. */
	protected void receiveTable(ResponseData data) {
		showTable(data, new ColumnTableModel());
	}

	/** Any other answer: nothing is shown. */
	protected void receiveText(DataMessage message) {
	}

	/** Shows the table in the model on the page's thread ({@link #handleTableDataReply}). */
	protected void showTable(final ResponseData data, final ColumnTableModel tableModel) {
		post(new Runnable() {
			@Override
			public void run() {
				handleTableDataReply(data, tableModel);
			}
		});
	}

	/**
	 * Shows the table in a {@link HeaderModel}, which it returns for the page's task that updates
	 * the header; the header sorts by the table's column ids.
	 */
	protected HeaderModel showHeaderTable(ResponseData data) {
		HeaderModel tableModel = new HeaderModel();
		showTable(data, tableModel);
		headerValue = data.getColumnIds();
		return tableModel;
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
