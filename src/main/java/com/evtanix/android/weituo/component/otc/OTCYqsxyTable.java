/*
 * Shows OTC agreement rows in a list through OtcYqsxyRowAdapter and labels four header columns
 * from the title array. It swaps between the list and a no-data text view, and forwards each
 * received data set and each row click to one registered XyTableListener. init must run before
 * showEmpty or showData, because it is what sets noDataView. A listener must be added through
 * addXyTableListner before data arrives or a row is tapped, since both paths call it without a
 * null check.
 */
package com.evtanix.android.weituo.component.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.OtcYqsxyRowAdapter;
import com.evtanix.optimize.TableAdapter;
import com.evtanix.plat.android.R;

public class OTCYqsxyTable extends MTabRelativeLayoutC {
	/**
	 * Only one listener is held; adding another replaces the previous one.
	 */
	private OTCYqsxyTable.XyTableListener listener;
	private TextView noDataView;
	/**
	 * Column ids in the same order as the title headers; index 1 (2624) is also read back in
	 * onItemClick as the third value passed to the listener.
	 */
	public static final int[] columnIds = new int[] { 2004, 2624, 2196, 2195 };
	public static final String[] title = new String[] { "品种名称", "协议金额",
			"协议结束日期", "协议签署日期" };

	public OTCYqsxyTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
	}

	@Override
	protected TableAdapter createAdapter(Context context) {
		return new OtcYqsxyRowAdapter(this, getContext(), R.layout.view_chicang_stock_list_item5);
	}

	/**
	 * Delegates to request0, passing an empty extra request string.
	 */
	public void request(int frameId, int pageId) {
		request0(frameId, pageId, "");
	}

	public void init() {
		// Header views are looked up by name: stock_list_header_title0, 1, ...
		for (int i = 0;; i++) {
			// After the last title (i reaches 4), the loop stops and fetches the no-data view, so
			// headers 0 to 3 are labelled first.
			if (i >= title.length) {
				this.noDataView = ((TextView) findViewById(R.id.nodata_tv));
				return;
			}
			((TextView) findViewById(getContext().getResources()
					.getIdentifier("stock_list_header_title" + i, "id", getContext().getPackageName()))).setText(title[i]);
		}
	}

	@Override
	public void initRequest() {
	}

	@Override
	protected void showEmpty() {
		this.listView.setVisibility(View.GONE);
		this.noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showData(TableAdapter.TableData data, int rowCount) {
		// With zero rows nothing is changed here, so whatever visibility showEmpty or an earlier
		// call set stays in place.
		if (rowCount > 0) {
			this.listView.setVisibility(View.VISIBLE);
			this.noDataView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTableData(TableAdapter.TableData data) {
		super.setTableData(data);
		this.listener.notifyReceiveDataXy(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TableAdapter tAdapter = ((TableAdapter) parent
				.getAdapter());
		// The three values come from the clicked row's model by column id, in the order 2631,
		// 2003, 2624.
		this.listener
				.notifyItemSelectXy(tAdapter.tableModel.getValueAt(position,
						2631), tAdapter.tableModel.getValueAt(
						position, 2003), tAdapter.tableModel.getValueAt(
						position, 2624));
	}

	public static abstract interface XyTableListener {
		public abstract void notifyItemSelectXy(String paramString1,
				String paramString2, String paramString3);

		public abstract void notifyReceiveDataXy(TableAdapter.TableData data);
	}

	public void addXyTableListner(OTCYqsxyTable.XyTableListener listener) {
		this.listener = listener;
	}

	public void removeXyTableListner() {
		// Unregisters this view as well as clearing the listener; after this, setTableData or a
		// row click would hit the null listener.
		InstanceRegistry.unregister(this);
		this.listener = null;
	}
}
