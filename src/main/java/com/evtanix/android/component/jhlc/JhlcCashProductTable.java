package com.evtanix.android.component.jhlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

/**
 * The cash wealth product's table pages ({@link JhlcCashProductRegister},
 * {@link JhlcCashProductModification}): the table of the account's products
 * (R.id.dragable_listview_header, R.id.dragable_listview) with the page's own form above it
 * ({@link #addForm}), queried from the page given to the constructor for the function the page is
 * opened for.
 */
public abstract class JhlcCashProductTable extends ColumnDragableTableWeiTuo implements View.OnClickListener,
		ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/** The page the table is queried from. */
	private final int queryPage;
	protected int functionId;
	private int instanceId = -1;
	private LinearLayout formLayout;

	protected JhlcCashProductTable(Context context, AttributeSet attrs, int functionId, int queryPage) {
		super(context, attrs);
		this.functionId = functionId;
		this.queryPage = queryPage;
	}

	/** The views of the page's form, added in order above the table. */
	protected abstract void addForm(LinearLayout form);

	protected int getInstanceId() {
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * The server's table as the page's model, also given to the list; the header is the caller's
	 * to update on the page's thread.
	 */
	protected Model setTable(ResponseData data) {
		Model table = new Model();
		int[] ids = data.getColumnIds();
		String[][] values = new String[data.getRowCount()][ids.length];
		for (int c = 0; c < ids.length; c++) {
			String[] column = data.getColumnData(ids[c]);
			for (int r = 0; r < values.length; r++) {
				values[r][c] = column[r];
			}
		}
		table.ids = ids;
		table.titles = data.getColumnNames();
		table.values = values;
		table.rows = values.length;
		table.cols = ids.length;
		model = table;
		if (simpleListAdapter != null) {
			simpleListAdapter.setModel(table);
		}
		return table;
	}

	@Override
	public void onPageFinishInflate() {
		simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		if (listview != null) {
			listview.setAdapter(simpleListAdapter);
			listview.setOnScrollListener(this);
			listview.setDragableListViewTouchListener(this);
		}
		if (header != null) {
			header.setSortable(false);
		}
		formLayout = new LinearLayout(getContext());
		formLayout.setOrientation(VERTICAL);
		addForm(formLayout);
		addView(formLayout, 0);
	}

	@Override
	public void request() {
		RequestSender.sendRequest(functionId, queryPage, getInstanceId(), "");
	}

	/**
	 * An int value is the function the page is opened for.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValue() instanceof Integer) {
			functionId = ((Integer) param.getValue()).intValue();
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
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
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	/** The table of the products. */
	public class Model extends ColumnTableModel {
	}
}
