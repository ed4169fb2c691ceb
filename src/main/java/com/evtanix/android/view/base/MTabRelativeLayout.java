/*
 * An abstract MRelativeLayout that lists ResponseData tables in its child ListView
 * (android.R.id.list) through a TableAdapter supplied by the subclass. After inflation, the
 * adapter is attached, row descendants are blocked from focus, and this layout handles item
 * clicks. handleTableDataReply turns the column-wise reply into row objects and passes them to the
 * adapter. It then calls initData, which by default shows a no-data notice when the row count or
 * total count is zero. Subclasses can replace this empty-result step by overriding initData.
 */
package com.evtanix.android.view.base;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.optimize.NoDataRelativeDialogListener;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.TableAdapter;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象类MTabRelativeLayout实现ListView的抽象
 * 
 */
public abstract class MTabRelativeLayout extends MRelativeLayout implements AdapterView.OnItemClickListener {
	/**
	 * Assigned in onFinishInflate; it is null before that.
	 */
	protected ListView listView;
	public TableAdapter ta;

   /**
    * Contructor
    * 
    *
    */
	public MTabRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// The base runs initRequest first, before the list and adapter are bound below.
		super.onFinishInflate();
		listView = (ListView) this.findViewById(android.R.id.list);
		ta = createAdapter(getContext());
		listView.setAdapter(ta);
		// FOCUS_BLOCK_DESCENDANTS ensures row clicks reach onItemClick even when rows contain
		// focusable views.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setOnItemClickListener(this);
	}

    /**
     * 采用ListView显示数据时的处理，包括数据的提取，列名的提取，生成表格行数据，以及如果数据为空时，显示"没有符合条件的数据"信息
     *
     * @param tableData
     */
	@Override
	public void handleTableDataReply(ResponseData tableData) {
		int rowLength = tableData.getRowCount();
		int count = tableData.getTotalCount();
		String[] name = tableData.getColumnNames();
		int[] type = tableData.getColumnIds();

		// A missing column ID array or a negative row count leaves the adapter untouched.
		if (type == null || rowLength < 0) {
			return;
		}
		// Each header column is colored opaque black by default.
		int[] color = new int[type.length];
		for (int i = 0; i < type.length; i++) {
			color[i] = 0xff000000;
		}

		TableAdapter.TableData data = new TableAdapter.TableData();
		data.columns = new TableAdapter.TableColumns();
		data.columns.colors = color;
		data.columns.names = name;
		data.columns.ids = type;

		List<TableAdapter.TableRow> rows = new ArrayList<TableAdapter.TableRow>();
		int numColumn = type.length;
		// Transposes column arrays into rows: the value at row i, column j comes from
		// getColumnData(type[j])[i], so each column array must cover rowLength entries.
		for (int i = 0; i < rowLength; i++) {
			TableAdapter.TableRow r = new TableAdapter.TableRow();
			r.values = new String[numColumn];
			r.colors = new int[numColumn];
			for (int j = 0; j < numColumn; j++) {
				int t = type[j];
				String[] str = tableData.getColumnData(t);
				int[] clr = tableData.getColumnColors(t);
				// Columns lacking data or colors leave null values and color 0 in the row.
				if (str != null) {
					r.values[j] = str[i];
				}
				if (clr != null)
					r.colors[j] = clr[i];
			}
			rows.add(r);
		}
		data.rows = rows;
		setTableData(data);
		// Called after the adapter is updated, so an override sees the new rows already applied.
		initData(data,rowLength,count);
	}

    /**
     * 如果数据表为空时，显示"没有符合条件的数据"信息
     *
     * @param data
     * @param rowLength
     * @param count
     */
	public void initData(TableAdapter.TableData data, int rowLength, int count) {
		// A zero row count or a zero total count counts as empty; the OK button is handled by a
		// NoDataRelativeDialogListener bound to this layout.
		if (rowLength == 0 || count == 0) {
			new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage("没有符合条件的数据")
                    .setPositiveButton("确定", new NoDataRelativeDialogListener(this))
                    .create().show();
		}
	}

    /**
     * 显示数据
     *
     * @param data
     */
	public void setTableData(TableAdapter.TableData data) {
		// Both the table and its row list are passed to the adapter.
		ta.setData(data);
		ta.setRows(data.rows);
	}

    /**
     * 创建 TableAdapter 的抽象方法
     *
     * @param context
     * @return
     */
	protected abstract TableAdapter createAdapter(Context context);

	/**
	 * Empty by default; subclasses override it to respond to row clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

	}
}
