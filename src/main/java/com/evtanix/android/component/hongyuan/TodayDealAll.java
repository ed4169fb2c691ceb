/*
 * Lists today's deals as a table fetched from the middleware under function 20508. request, the
 * refresh button and event 6813 ask for data. receive turns each ResponseData column named in
 * columnIds into row-major text and color arrays. It then posts to the UI thread to swap those
 * arrays in, call rebuildTables and notify ResultAdapter, which draws one row per entry with a buy
 * or sell icon. A PendingRequest instead shows its content in emptyNote. onFinishInflate must bind
 * the views and create the adapter before onForeground, receive or a refresh click runs.
 */
package com.evtanix.android.component.hongyuan;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.EventParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.MiddlewareProxy;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

/**
 * 今日成交表
 */
public class TodayDealAll extends WeiTuoActionbarFrame implements
		android.view.View.OnClickListener, ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/**
	 * Static hooks that let other code rebuild this table or read its note, list and adapter.
	 */
	public static void sync(TodayDealAll todaywithdrawals) {
		todaywithdrawals.rebuildTables();
	}


	public static TextView getEmptyNote(TodayDealAll adj) {
		return adj.emptyNote;
	}

	public static ListView getListView(TodayDealAll adj) {
		return adj.listView;
	}

	public static ResultAdapter getAdapter(TodayDealAll adj) {
		return adj.adapter;
	}

	/**
	 * texts[r][c] and colors[r][c] describe cell c of row r. Both arrays need the same row count
	 * because the adapter indexes them together. colors stays null until the first rebuild or
	 * response.
	 */
	private int[][] colors;
	private String[][] texts;
	private int[] columnIds;
	private int functionId;
	private ResultAdapter adapter;
	private ListView listView;// 表格listview
	private TextView emptyNote;
	private Button refreshButton;// 刷新按钮


	class ResultRow {
		String[] texts;
		int[] colors;

	}
	
	public TodayDealAll(Context context) {
		super(context);
		texts = new String[0][0];
		//表格列号的定义
		columnIds = new int[] {2103,2141,2129,0,2128,0,2109,2131,2102};
		functionId = 20508;
	}

	public TodayDealAll(Context context, AttributeSet attrs) {
		super(context, attrs);
		texts = new String[0][0];
		columnIds = new int[] { 2103,2141,2129,0,2128,0,2109,2131,2102};
		functionId = 20508;
	}

	public TodayDealAll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		texts = new String[0][0];
		columnIds = new int[] { 2103,2141,2129,0,2128,0,2109,2131,2102 };
		functionId = 20508;
	}

	private void rebuildTables() {

		// Copies each row's text and color arrays into ResultRow objects and back into fresh outer
		// arrays; the inner row arrays are shared, not copied. With texts of length 0 and colors
		// still null, both loops do nothing and colors becomes an empty array. colors must have at
		// least texts.length rows.
		ResultRow mrows[] = new ResultRow[texts.length];
		for (int i = 0; i < texts.length; i++) {
			mrows[i] = new ResultRow();
			mrows[i].texts = texts[i];
			mrows[i].colors = colors[i];
		}

		colors = new int[mrows.length][];
		texts = new String[mrows.length][];
		for (int i = 0; i < mrows.length; i++) {
			texts[i] = mrows[i].texts;
			colors[i] = mrows[i].colors;
		}
	}

	@Override
	public void receive(DataMessage dataMessage) {
		if (dataMessage instanceof ResponseData) {
			ResponseData responsedata = (ResponseData) dataMessage;
			int gridRow = responsedata.getRowCount();// 表格的实际行数
			// The column count comes from columnIds, so a 3-row response yields 3x9 arrays.
			int gridCol = columnIds.length;// 表格的实际列数，定义时就已经定义好了

			final int[][] newColors = new int[gridRow][gridCol];
			final String[][] newTexts = new String[gridRow][gridCol];
			for (int col = 0; col < gridCol && col < columnIds.length; col++) {
				int columnid = columnIds[col];
				String gridTextItems[] = responsedata.getData(columnid);
				int gridColorItems[] = responsedata.getDataColor(columnid);
				// A column missing either its text or its color array keeps null text and color 0
				// in every row. Otherwise each array needs at least gridRow entries.
				if (gridTextItems != null && gridColorItems != null)
					for (int j = 0; j < gridRow; j++) {
						newTexts[j][col] = gridTextItems[j];
						newColors[j][col] = gridColorItems[j];
					}

			}

			// The arrays are built locally and assigned only on the UI thread, so the adapter
			// reads texts and colors together with the notifyDataSetChanged that follows.
			post(new Runnable() {
				public void run() {
					colors = newColors;
					texts = newTexts;
					rebuildTables();
					adapter.notifyDataSetChanged();
				}
			});
		}
		if (dataMessage instanceof PendingRequest) {
			PendingRequest pr = (PendingRequest) dataMessage;
			pr.getId();
			// Captured as final so the posted Runnable can show it on the UI thread.
			final String errmsg = pr.getContent();
			post(new Runnable() {
				public void run() {
					// Shows the message carried by the PendingRequest.
					emptyNote.setText(errmsg);
					emptyNote.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void request() {
		// The initial load goes through addRequest, while requestData uses request with the same
		// type, function and empty body.
		MiddlewareProxy.addRequest(2609, functionId, getInstanceid(), "");
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String param) {
		return 0;
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.codelist);
		emptyNote = (TextView) findViewById(R.id.empty_note);
		refreshButton = (Button) findViewById(R.id.refresh_buttom);
		refreshButton.setOnClickListener(TodayDealAll.this);
	}

	private void applyTheme() {

		TextView label;

		// Runs on every onForeground, so colors and backgrounds are reapplied from the current
		// theme each time the page returns.
		final Context context = getContext();

		final int textDarkColor = ThemeUtils.getColor(context,R.color.text_dark_color);

		setBackgroundColor(ThemeUtils.getColor(context, R.color.global_bg));

		listView.setDivider(new ColorDrawable(ThemeUtils.getColor(context, R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeUtils.getDrawableRes(context,R.drawable.list_item_pressed_bg));

		emptyNote.setTextColor(textDarkColor);


		// 标题
		((LinearLayout) findViewById(R.id.title)).setBackgroundResource(
				ThemeUtils.getDrawableRes(context,R.drawable.dragable_list_title_bg));

		// 表头
		label = (TextView) findViewById(R.id.shizhi);
		label.setTextColor(textDarkColor);
		label = (TextView) findViewById(R.id.yingkui);
		label.setTextColor(textDarkColor);
		label = (TextView) findViewById(R.id.chicangandcanuse);
		label.setTextColor(textDarkColor);
		label = (TextView) findViewById(R.id.chengbenandnewprice);
		label.setTextColor(textDarkColor);


		// 刷新按钮
		refreshButton.setBackgroundResource(ThemeUtils.getDrawableRes(context,R.drawable.refresh_button_img));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();

		// The constructors set texts to an empty array, so the list starts with zero rows.
		adapter = new ResultAdapter();
		listView.setAdapter(adapter);
	}

	private void requestData() {
		MiddlewareProxy.request(2609, functionId, getInstanceid(), "");
	}

	private int getInstanceid() {
		int result = -1;
		try {
			result = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e1) {
			e1.printStackTrace();
		}
		return result;
	}


	public class ResultAdapter extends BaseAdapter {
		ResultAdapter() {
		}

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. Every cell and the icon are rewritten on
			// each call, so no values from an earlier row remain.
			View layout = convertView;
			if (layout == null) {
				layout = LayoutInflater.from(TodayDealAll.this.getContext())
						.inflate(R.layout.view_result_table_item, null);
			}

			// Only columns 0 to 7 are shown; setCell skips any result view that the row layout
			// lacks.
			setCell((TextView) layout.findViewById(R.id.result0),
					TodayDealAll.this.texts[position][0],
					TodayDealAll.this.colors[position][0]);
			setCell((TextView) layout.findViewById(R.id.result1),
					TodayDealAll.this.texts[position][1],
					TodayDealAll.this.colors[position][1]);
			setCell((TextView) layout.findViewById(R.id.result2),
					TodayDealAll.this.texts[position][2],
					TodayDealAll.this.colors[position][2]);
			setCell((TextView) layout.findViewById(R.id.result3),
					TodayDealAll.this.texts[position][3],
					TodayDealAll.this.colors[position][3]);
			setCell((TextView) layout.findViewById(R.id.result4),
					TodayDealAll.this.texts[position][4],
					TodayDealAll.this.colors[position][4]);
			setCell((TextView) layout.findViewById(R.id.result5),
					TodayDealAll.this.texts[position][5],
					TodayDealAll.this.colors[position][5]);
			setCell((TextView) layout.findViewById(R.id.result6),
					TodayDealAll.this.texts[position][6],
					TodayDealAll.this.colors[position][6]);
			setCell((TextView) layout.findViewById(R.id.result7),
					TodayDealAll.this.texts[position][7],
					TodayDealAll.this.colors[position][7]);

			ImageView imageView = (ImageView) layout
					.findViewById(R.id.buysale_image);
			// Text in column 6 containing 买 gets the buy icon; otherwise text containing 卖 gets
			// the sell icon. Null or other text clears the image. A value with both characters
			// shows the buy icon because that test runs first.
			if (TodayDealAll.this.texts[position][6] != null && TodayDealAll.this.texts[position][6].contains("买")) {
				imageView.setImageResource(ThemeUtils.getDrawableRes(getContext(),R.drawable.weituo_withdrawals_buy_icon));
			} else if (TodayDealAll.this.texts[position][6] != null && TodayDealAll.this.texts[position][6].contains("卖")) {
				imageView.setImageResource(ThemeUtils.getDrawableRes(getContext(),R.drawable.weituo_withdrawals_sale_icon));
			} else {
				imageView.setImageBitmap(null);
			}
			return layout;
		}

		private void setCell(TextView ele, String text, int color) {
			if (ele != null) {
				ele.setText(text);
				// StringUtils.getColor resolves the stored color value into a display color with
				// this view's context.
				ele.setTextColor(StringUtils.getColor(color, getContext()));
			}
		}

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		// Hides any note left from an earlier PendingRequest before the page is shown again.
		emptyNote.setVisibility(View.GONE);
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
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 30 is handled, with its value cast to EventParam. Event 6812 sends a
		// 1/1722 RequestMessage, 6813 reloads the table, and other ids are ignored.
		if (param.getValueType() == 30) {
			EventParam obj = (EventParam) param.getValue();
			switch (obj.getEventId()) {
			case 6812:
				RequestMessage msg = new RequestMessage(1, 1722);
				MiddlewareProxy.sendMessage(msg);
				break;
			case 6813:
				requestData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the refresh button reloads the table here.
		if (v == refreshButton) {
			requestData();
		}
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
}
