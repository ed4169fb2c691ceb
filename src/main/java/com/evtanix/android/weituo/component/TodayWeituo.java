/*
 * Shows today's orders as a themed list that fills from server responses. request or
 * refreshRequest sends a query tagged with this view's registry id. receive() copies each column
 * named in fieldIds from a ResponseData into new row and color arrays. It then swaps them in on
 * the UI thread and runs RefreshRowsTask. A PendingRequest is passed to ErrorRowsTask instead.
 * ResultAdapter draws straight from the shared rows and colors arrays. Views are bound in
 * onFinishInflate, so applyTheme and onForeground need that to have run first.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ColumnComparator;
import com.evtanix.optimize.ErrorRowsTask;
import com.evtanix.optimize.RefreshRowsTask;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

import java.util.Arrays;

public class TodayWeituo extends WeiTuoActionbarFrame implements
		View.OnClickListener, ComponentLifecycle, DataReceiver {
	public static final String TAG = "TodayWeituo";
	public ListView listView;
	private TextView emptyView;
	private Button refreshButton; // 刷新的按钮
	private ResultAdapter adapter;

	/**
	 * Gives the column order: column c of rows and colors holds field fieldIds[c]. Index 6 is the
	 * field whose text getView checks for the buy, sell and 申 icons.
	 */
	private int[] fieldIds = { 2103,
			2140,
			2127,
			2129,
			2126,
			2128,
			2109, // 委托类型
			2105,
			2102,
	};
	/**
	 * Starts empty so getCount returns 0 before the first response arrives. colors is filled in
	 * step with it, one int per text cell.
	 */
	private String[][] rows = new String[0][0];
	private int[][] colors;

	private boolean simpleMode = false;

	/**
	 * There are eight cell ids but nine fieldIds, so getView's loop stops at index 7 and column 8
	 * is never drawn.
	 */
	private static final int[] resultViewIds = { R.id.result0, R.id.result1,
			R.id.result2, R.id.result3, R.id.result4, R.id.result5,
			R.id.result6, R.id.result7 };

	/**
	 * These static helpers let other classes sort the rows and reach the private empty view and
	 * adapter.
	 */
	public static void sortRows(TodayWeituo weituo) {
		weituo.sortRowData();
	}

	public static TextView getEmptyView(TodayWeituo weituo) {
		return weituo.emptyView;
	}

	public static ResultAdapter getResultAdapter(TodayWeituo weituo) {
		return weituo.adapter;
	}

	public TodayWeituo(Context context) {
		super(context);
	}

	public TodayWeituo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TodayWeituo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getContext().getString(R.string.drwt_title));
		return titleStruct;
	}

	@Override
	public void receive(DataMessage message) {
		if ((message instanceof ResponseData)) {
			ResponseData responseData = (ResponseData) message;
			int count = responseData.getRowCount(); // 总行数
			// Both arrays are sized rows by columns. A column whose text or color array comes back
			// null is skipped, so its cells stay null and 0.
			final int[][] newColors = new int[count][this.fieldIds.length];
			final String[][] newRows = new String[count][this.fieldIds.length];
			int colLength = this.fieldIds.length;
			for (int cos = 0; (cos < colLength)
					&& (cos < this.fieldIds.length); cos++) {
				int fieldId = this.fieldIds[cos];
				String[] columnTexts = responseData.getData(fieldId);
				int[] columnColors = responseData.getDataColor(fieldId);
				// 按列id取出该列的文字和颜色数据
				if ((columnTexts == null) || (columnColors == null))
					continue;
				// Assumes each returned column array holds at least count entries.
				for (int row = 0; row < count; row++) {
					// 将该列的数据和颜色赋予到 rows 和 colors 二维数组中
					newRows[row][cos] = columnTexts[row];
					newColors[row][cos] = columnColors[row];
				}
			}
			// rows and colors are replaced together inside the posted Runnable, so the adapter,
			// which reads them on the UI thread, never pairs new texts with old colors.
			// RefreshRowsTask then runs right after, on that same thread.
			post(new Runnable() {
				public void run() {
					colors = newColors;
					rows = newRows;
					new RefreshRowsTask(TodayWeituo.this).run(); // 将刷新row的 task加入到消息队列中
				}
			});
		}

		if ((message instanceof PendingRequest)) {
			PendingRequest pendingRequest = (PendingRequest) message;
			pendingRequest.getContent();
			// The error handling also goes through post, so it runs on the UI thread like the data
			// path.
			post(new ErrorRowsTask(this, pendingRequest));
		}
	}

	@Override
	public void request() {
		// In simple mode the query goes to page 20506 with one control filter on id 2109, the same
		// id as column 6.
		if (this.simpleMode) {
			RequestSender.sendRequest(2609, 20506, getInstanceId(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
		} else {
			RequestSender.sendRequest(2610, 1811, getInstanceId(), null);
		}
	}

	public void refreshRequest() {
		if (this.simpleMode) {
			RequestSender.sendRequest(2609, 20506, getInstanceId(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
		} else {
			// Differs from request only here: outside simple mode it uses sendRefreshRequest with
			// an empty string instead of null.
			RequestSender.sendRefreshRequest(2610, 1811, getInstanceId(), "");
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

		// The empty note is hidden on each foreground, and the theme colors are re-applied.
		this.emptyView.setVisibility(View.GONE);

		applyTheme();
	}

	@Override
	public void onRemove() {
		InstanceRegistry.removeInstance(this);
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

	private void bindViews() {
		// Must run after inflation. Clicks on the refresh button then reach onClick, which
		// re-sends the query.
		this.listView = ((ListView) findViewById(R.id.codelist));
		this.emptyView = ((TextView) findViewById(R.id.empty_note));
		this.refreshButton = ((Button) findViewById(R.id.refresh_buttom));
		this.refreshButton.setOnClickListener(this);
	}

	/**
	 * Uses listView, emptyView and refreshButton from bindViews; called before onFinishInflate
	 * they are still null.
	 */
	public void applyTheme() {
		Context context = getContext();
		int textColor = ThemeUtils.getColor(context, R.color.text_dark_color);
		setBackgroundColor(ThemeUtils.getColor(context, R.color.global_bg));
		this.listView.setDivider(new ColorDrawable(ThemeUtils.getColor(context,
				R.color.list_divide_color)));
		this.listView.setDividerHeight(1);
		this.listView.setSelector(ThemeUtils.getDrawableRes(context,
				R.drawable.list_item_pressed_bg));
		this.emptyView.setTextColor(textColor);
		((LinearLayout) findViewById(R.id.title))
				.setBackgroundResource(ThemeUtils.getDrawableRes(context,
						R.drawable.dragable_list_title_bg));
		((TextView) findViewById(R.id.shizhi)).setTextColor(textColor);
		((TextView) findViewById(R.id.yingkui)).setTextColor(textColor);
		((TextView) findViewById(R.id.chicangandcanuse))
				.setTextColor(textColor);
		((TextView) findViewById(R.id.chengbenandnewprice))
				.setTextColor(textColor);
		this.refreshButton.setBackgroundResource(ThemeUtils.getDrawableRes(context,
				R.drawable.refresh_button_img));
	}

	@Override
	public void onFinishInflate() { // 绑定控件，然后设置adapter到listview中去
		super.onFinishInflate();
		bindViews();
		this.adapter = new ResultAdapter();
		this.listView.setAdapter(this.adapter);
	}

	protected int getInstanceId() {
		// Stays -1 when the registry lookup throws, and that -1 is then sent with the request.
		int i = -1;
		try {
			i = InstanceRegistry.findInstanceId(this);
		} catch (RequestException e) {

		}
		return i;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Type 30 carries an ActionParam: 6812 runs RequestMessage(1, 1722) and 6813 refreshes.
		// Type 5 carries an Integer, and only 4643 turns on simpleMode. Nothing here ever turns
		// simpleMode off again.
		int i = param.getValueType();
		switch (i) {
		case 30:
			switch (((ActionParam) param.getValue()).getActionId()) {
			case 6812:
				RequestSender.executeAction(new RequestMessage(1, 1722));
				break;
			case 6813:
				refreshRequest();
				break;
			}
			break;
		case 5:
			int j = ((Integer) param.getValue()).intValue();
			if (j == 4643) {
				this.simpleMode = true;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == this.refreshButton)
			refreshRequest();

	}

	/**
	 * Holds no data of its own. Count, items and cells are read live from the outer rows and
	 * colors each time.
	 */
	public class ResultAdapter extends BaseAdapter {
		ResultAdapter() {
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reused row views skip inflation and only have their icon and cells rewritten.
			if (view == null)
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.buysale_image);
			if (view != null) {
				// A row without column 6 gets no icon.
				if (TodayWeituo.this.rows[position][6] != null && TodayWeituo.this.rows[position][6].contains("买")) {
					imageView
							.setImageResource(ThemeUtils.getDrawableRes(
									TodayWeituo.this.getContext(),
									R.drawable.weituo_withdrawals_buy_icon));
				} else if (TodayWeituo.this.rows[position][6] != null && TodayWeituo.this.rows[position][6].contains("卖")) {
					imageView
							.setImageResource(ThemeUtils.getDrawableRes(
									TodayWeituo.this.getContext(),
									R.drawable.weituo_withdrawals_sale_icon));
				} else if ("申".equals(TodayWeituo.this.rows[position][6])) {
					imageView.setImageBitmap(null);
					// Writes into the shared colors array, so the row keeps -65536 in every cell
					// until the next response replaces colors.
					for (int i = 0; (i < TodayWeituo.this.colors[position].length); i++) {
						TodayWeituo.this.colors[position][i] = -65536;
					}

				} else {
					imageView.setImageBitmap(null);
				}
				// Stops at the shortest of the view ids, the row's texts and its colors, so a
				// short row never indexes past its end.
				int j = 0;
				while ((j < TodayWeituo.resultViewIds.length)
						&& (j < TodayWeituo.this.rows[position].length)
						&& (j < TodayWeituo.this.colors[position].length)) {
					setCell((TextView) view.findViewById(resultViewIds[j]),
							TodayWeituo.this.rows[position][j],
							TodayWeituo.this.colors[position][j]);
					j++;
				}
			}
			return view;
		}

		/*
		 * 设置单元格的文字和颜色
		 */
		private void setCell(TextView textview, String text, int color) {
			// A missing cell view is skipped. The color goes through StringUtils.transformColor
			// before it is applied.
			if (textview != null) {
				textview.setText(text);
				textview.setTextColor(StringUtils.transformColor(color,
						TodayWeituo.this.getContext()));
			}
		}

		@Override
		public Object getItem(int position) {
			// With no rows this returns Integer 0 rather than a row array.
			return (TodayWeituo.this.rows != null)
					&& (TodayWeituo.this.rows.length != 0) ? TodayWeituo.this.rows[position]
					: Integer.valueOf(0);
		}

		@Override
		public int getCount() {
			return TodayWeituo.this.rows == null ? 0 : TodayWeituo.this.rows.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Pairs one row's texts with its colors so a sort moves both together.
	 */
	public class ResultRow {
		public String[] texts;
		int[] colors;

		ResultRow() {
		}
	}

	/**
	 * Wraps each row, sorts the wrappers, then rebuilds both arrays from them, so rows[i] and
	 * colors[i] still describe the same record afterwards.
	 */
	private void sortRowData() {
		ResultRow[] resultRows = new ResultRow[this.rows.length];
		for (int j = 0; j < this.rows.length; j++) {
			resultRows[j] = new ResultRow();
			resultRows[j].texts = this.rows[j];
			resultRows[j].colors = this.colors[j];
		}
		sortByColumn(resultRows, 1);
		this.colors = new int[resultRows.length][];
		this.rows = new String[resultRows.length][];

		for (int i = 0; i < resultRows.length; i++) {
			this.rows[i] = resultRows[i].texts;
			this.colors[i] = resultRows[i].colors;
		}
	}

	private void sortByColumn(ResultRow[] resultRows, int column) {
		// Compares column with the number of rows, not columns. With column 1, sorting happens
		// only when there are at least 2 rows.
		if (column < resultRows.length) {
			Arrays.sort(resultRows, new ColumnComparator(this, column)); // column 为二维数组的列号
		}
	}

}
