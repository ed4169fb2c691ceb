/*
 * Shows a table of history records for a date range chosen in two yyyyMMdd text fields and fetches
 * them from the server. Tapping or focusing a date field opens a date picker. The query and
 * refresh buttons and onForeground check the range, then requestRefresh builds a CRLF key=value
 * request and sends it under this view's instance id. receive copies the columnIds columns of a
 * ResponseData into row-major text and color arrays, may sort the rows, and posts them to the UI
 * thread for ResultAdapter to draw. initViews, run from onFinishInflate, assigns the views and
 * listeners that every later method uses.
 */
package com.evtanix.android.weituo.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.HistoryRowComparator;
import com.evtanix.optimize.WeituoHistoryDataLoadedTask;
import com.evtanix.optimize.WeituoHistoryClearTask;
import com.evtanix.optimize.WeituoHistoryDialogTask;
import com.evtanix.optimize.WeituoHistoryBeginDateListener;
import com.evtanix.optimize.WeituoHistoryEndDateListener;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RuntimeInnerValue;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and focus listener for the buttons and date fields. The public static
 * accessors expose private state to callers outside the class, such as the task and listener
 * classes constructed with this instance.
 */
public class WeituoHistoryQuery extends WeiTuoActionbarFrame implements View.OnClickListener,
		View.OnFocusChangeListener, ComponentLifecycle, DataReceiver {
	public static final String TAG = "WeituoHistoryQuery";

	private Button refreshButton;

	private ResultAdapter adapter;

	private EditText beginDateInput;

	private EditText endDateInput;

	private Button queryButton;

	private ListView listView;

	private DatePickerDialog.OnDateSetListener startDateListener;

	private DatePickerDialog.OnDateSetListener endDateListener;

	/**
	 * Color ids in the same [row][column] layout as cellTexts. They are resolved through
	 * StringUtils.getTextColor when drawn. It stays null until the first response, which is
	 * harmless because rows are counted from cellTexts, which starts empty.
	 */
	private int[][] colorMatrix;

	/**
	 * Row texts indexed [row][i], where column i holds the values of columnIds[i]. It is only
	 * replaced on the UI thread, and its length is the adapter's row count.
	 */
	private String[][] cellTexts = new String[0][0];

	/**
	 * 列id
	 */
	private int[] columnIds = new int[] {
			2103, 2141, 2129, 0, 2128, 2117, 2109, 2131, 2102, 2142
	};

	private Typeface typeface;

	/**
	 * Read in applyTheme from the "wenjiaosuo" config key, defaulting to 10000. A value of 0
	 * relabels one header and always selects the first request branch in requestRefresh.
	 */
	private int configMode;

	/**
	 * Set in initViews. When true, requestRefresh refuses ranges longer than maxDays, using
	 * dateFormat, which is created only in that case.
	 */
	private boolean isLimited;

	private int maxDays;

	private SimpleDateFormat dateFormat;

	private int selectedIndex = 0;

	/**
	 * Set by a type 5 runtime param of 4643 and not reset anywhere here. When configMode is not 0,
	 * it makes requestRefresh send the three-control request.
	 */
	private boolean isSpecialQuery = false;

	public static ResultAdapter getAdapter(WeituoHistoryQuery query) {
		return query.adapter;
	}

	/**
	 * Takes a DatePickerDialog date, with a zero-based month, and returns the yyyyMMdd text
	 * written back into a date field.
	 */
	public static String formatDate(WeituoHistoryQuery query, int year, int month, int day) {
		return query.formatDate(year, month, day);
	}

	/** The instance id the query's requests go under (-1 when the registry fails). */
	public static int getInstanceId(WeituoHistoryQuery query) {
		return query.getInstanceId();
	}

	public static int getSelectedIndex(WeituoHistoryQuery query) {
		return query.selectedIndex;
	}

	public static EditText getBeginDateInput(WeituoHistoryQuery query) {
		return query.beginDateInput;
	}

	public static EditText getEndDateInput(WeituoHistoryQuery query) {
		return query.endDateInput;
	}

	/**
	 * Returns the same field as getBeginDateInput, and getEndDateView mirrors getEndDateInput.
	 */
	public static EditText getStartDateView(WeituoHistoryQuery query) {
		return query.beginDateInput;
	}

	public static EditText getEndDateView(WeituoHistoryQuery query) {
		return query.endDateInput;
	}

	/** The date range check of the query button (a wrong range shows why). */
	public static boolean checkDateRange(WeituoHistoryQuery query) {
		return query.validateDateRange();
	}

	public WeituoHistoryQuery(Context context) {
		super(context);
	}

	public WeituoHistoryQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getContext().getString(R.string.lscj_title));
		return titleStruct;
	}

	@Override
	public void receive(DataMessage dataMessage) {
		// The result arrays are sized from the response's row count and the number of column ids.
		// For example, 3 rows give two 3×10 arrays. A column whose data or color array is null
		// keeps null texts and color 0.
		if (dataMessage instanceof ResponseData) {
			ResponseData responseData = (ResponseData) dataMessage;
			int count = responseData.getRowCount();
			int columnCount = columnIds.length;
			final int[][] newColors = new int[count][columnCount];
			final String[][] newTexts = new String[count][columnCount];
			for (int i = 0; i < columnCount && i < columnIds.length; i++) {
				int columnId = columnIds[i];
				String[] data = responseData.getData(columnId);
				int[] color = responseData.getDataColor(columnId);
				if (data != null && color != null) {
					// Each returned data and color array must hold at least count entries, or this
					// copy throws an index exception.
					for (int j = 0; j < count; j++) {
						newTexts[j][i] = data[j];
						newColors[j][i] = color[j];
					}
				}
			}
			// Any nonzero "ptwt_lsct_list_sort" value sorts the rows and is passed to the
			// comparator as the sort type, while 0 keeps server order. getView reads the same key
			// to show or hide the sort-key cell.
			int sortType = RequestSender.getConfig().getInt("ptwt_lsct_list_sort", 0);
			if (sortType != 0) {
				// Wraps each row so its texts and colors move together. Arrays.sort on objects is
				// stable, so rows that compare equal keep server order. The sorted row references
				// are then written back into the same outer arrays.
				SortRow sortRows[] = new SortRow[count];
				for (int i = 0; i < count; i++) {
					sortRows[i] = new SortRow();
					sortRows[i].colors = newColors[i];
					sortRows[i].cells = newTexts[i];
				}
				Arrays.sort(sortRows, new HistoryRowComparator(this, sortType));

				int i = 0;
				for (SortRow row : sortRows) {
					newTexts[i] = row.cells;
					newColors[i] = row.colors;
					i++;
				}
			}
			// Only the finished arrays are published, with the list refresh, on the view's queue.
			post(new Runnable() {
				public void run() {
					colorMatrix = newColors;
					cellTexts = newTexts;
					new WeituoHistoryDataLoadedTask(WeituoHistoryQuery.this).run();
				}
			});
		}
		// This check is separate from the ResponseData one. A PendingRequest shows its caption and
		// content, then the table is emptied.
		if (dataMessage instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) dataMessage;
			pendingRequest.getId();
			showDialog(pendingRequest.getCaption(), pendingRequest.getContent());
			resetData();
		}
	}

	/**
	 * Emptying cellTexts on the UI queue makes getCount return 0 before the clear task refreshes
	 * the list. colorMatrix is left as is because no row can reach it.
	 */
	private void resetData() {
		post(new Runnable() {
			public void run() {
				cellTexts = new String[0][0];
				new WeituoHistoryClearTask(WeituoHistoryQuery.this).run();
			}
		});
	}

	/**
	 * Posting the dialog lets receive and the validation code call this from any thread.
	 */
	public void showDialog(String title, String content) {
		post(new WeituoHistoryDialogTask(this, title, content));
	}

	/**
	 * Holds one row's texts and colors together while sorting.
	 */
	public class SortRow {
		public String[] cells;

		int[] colors;
	}

	public class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cellTexts.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			// Recycled rows are reused, and a new row is inflated only when the list has none to
			// give.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item, null);
			}
			int color = ThemeUtils.getColor(getContext(), R.color.text_light_color);
			ImageView buySell = (ImageView) view.findViewById(R.id.buysale_image);
			// The buy or sell icon follows the resolved color of column 2: the theme's new_blue
			// gives the sale icon and new_red gives the buy icon. Any other color clears the
			// image, so a recycled row never keeps an old icon.
			if (StringUtils.getTextColor(colorMatrix[index][2], getContext()) == ThemeUtils.getColor(
					getContext(), R.color.new_blue)) {
				buySell.setImageResource(ThemeUtils.getDrawableRes(getContext(),
						R.drawable.weituo_withdrawals_sale_icon));
			}
			else if (StringUtils.getTextColor(colorMatrix[index][2], getContext()) == ThemeUtils.getColor(
					getContext(), R.color.new_red)) {
				buySell.setImageResource(ThemeUtils.getDrawableRes(getContext(),
						R.drawable.weituo_withdrawals_buy_icon));
			}
			else {
				buySell.setImageURI(null);

			}

			TextView tv = (TextView) view.findViewById(R.id.result0);
			setCellText(tv, cellTexts[index][0], colorMatrix[index][0]);

			tv = (TextView) view.findViewById(R.id.result1);
			setCellText(tv, cellTexts[index][1], colorMatrix[index][1]);

			// The result8 cell shows column 9 in the fixed light text color rather than its
			// colorMatrix entry. It is visible only while sorting is configured on.
			TextView sortKey = (TextView) view.findViewById(R.id.result8);
			setCellText(sortKey, cellTexts[index][9], color);
			if (RequestSender.getConfig().getInt("ptwt_lsct_list_sort", 0) != 0) {
				sortKey.setVisibility(View.VISIBLE);
			}
			else {
				sortKey.setVisibility(View.GONE);

			}
			tv = (TextView) view.findViewById(R.id.result2);
			setCellText(tv, cellTexts[index][2], colorMatrix[index][2]);

			tv = (TextView) view.findViewById(R.id.result3);
			setCellText(tv, cellTexts[index][3], colorMatrix[index][3]);

			tv = (TextView) view.findViewById(R.id.result4);
			setCellText(tv, cellTexts[index][4], colorMatrix[index][4]);

			tv = (TextView) view.findViewById(R.id.result5);
			setCellText(tv, cellTexts[index][5], colorMatrix[index][5]);

			tv = (TextView) view.findViewById(R.id.result6);
			setCellText(tv, cellTexts[index][6], colorMatrix[index][6]);

			tv = (TextView) view.findViewById(R.id.result7);
			setCellText(tv, cellTexts[index][7], colorMatrix[index][7]);
			return view;
		}

		/**
		 * A null TextView is skipped, so a row layout without one of the result ids still renders.
		 */
		private void setCellText(TextView tv, String text, int idColor) {
			if (tv != null) {
				tv.setText(text);
				int color = StringUtils.getTextColor(idColor, getContext());
				tv.setTextColor(color);
			}
		}
	}

	public int OnNotifyProcess(String stockCode) {
		return 0;
	}

	@Override
	public void request() {
	}

	/**
	 * Sends the current date range through one of three request forms. It does not validate the
	 * range itself, so callers go through validateDateRange first, except the 6813 runtime param.
	 */
	public void requestRefresh() {
		StringBuilder sb = new StringBuilder();
		String qsid = "";
		QueryStringParser parser = new QueryStringParser(SessionManager.getInstance()
				.getUserInfo().getAccountParams());
		if (parser != null) {
			qsid = parser.getValue("qsid");
		}
		String startTime = beginDateInput.getText().toString();
		String endTime = endDateInput.getText().toString();
		// For qsid "343" with both fields set to today, empty start and end values are sent.
		if ("343".equals(qsid) && isDefaultDateRange()) {
			startTime = "";
			endTime = "";
		}

		// The day span is whole days, truncated: with maxDays 30, a 31-day span shows the dialog
		// and sends nothing. A parse failure, which includes the empty dates set above, is only
		// printed and the request still goes out.
		if (isLimited) {
			try {
				long days = (dateFormat.parse(endTime).getTime() - dateFormat.parse(startTime)
						.getTime()) / (1000 * 60 * 60 * 24);
				if (days > maxDays) {
					showDialog("系统信息", "查询日期不得超过" + maxDays + "天");
					return;
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The body is CRLF-separated key=value lines: ctrlcount, one ctrlid/ctrlvalue pair each
		// for start and end, then reqctrl and a rowcount of 400.
		sb.append("ctrlcount=2\r\n"
				+ "ctrlid_0=36633\r\n"
				+ "ctrlvalue_0=").append(startTime)
				.append("\r\n").append("ctrlid_1=36634\r\n")
				.append("ctrlvalue_1=").append(endTime).append("\r\n")
				.append("reqctrl=4223\r\n").append("rowcount=400\r\n");
		// The choice of branch: configMode 0, or qsid "343" with a today-only range, sends the
		// two-control body under 20509. Otherwise, isSpecialQuery sends a three-control body under
		// 20509 that adds ctrlid_2, and every other case sends the two-control body under 1824.
		if (configMode == 0) {
			RequestSender.sendRequest(2611, 20509, getInstanceId(), sb.toString());
		}
		else if ("343".equals(qsid) && isDefaultDateRange()) {
			RequestSender.sendRequest(2611, 20509, getInstanceId(), sb
					.toString());
		}
		else {
			if (isSpecialQuery) {
				StringBuilder sb1 = new StringBuilder();
				sb1.append("ctrlcount=3\r\n"
						+ "ctrlid_0=36633\r\n"
						+ "ctrlvalue_0=").append(startTime)
						.append("\r\n").append("ctrlid_1=36634\r\n")
						.append("ctrlvalue_1=").append(endTime).append("\r\n")
						.append("ctrlid_2=2109\r\n").append("ctrlvalue_2=gznhg").append("\r\n")
						.append("reqctrl=4223\r\n").append("rowcount=400\r\n");
				RequestSender.sendRequest(2611, 20509, getInstanceId(), sb1.toString());
			}
			else {
				RequestSender.sendRequest(2611, 1824, getInstanceId(), sb.toString());
			}
		}
	}

	/**
	 * This is true only when both fields equal today's yyyyMMdd. setDefaultDates never produces
	 * that, so it takes a user pick of today in both fields.
	 */
	private boolean isDefaultDateRange() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
		String today = formate.format(calendar.getTime()).toString();
		return (today.equals(beginDateInput.getText().toString()) && today.equals(endDateInput
				.getText().toString()));
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onForeground() {
		// applyTheme runs first so configMode is re-read from config before requestList builds the
		// request.
		applyTheme();
		requestList();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must wait until the children are inflated, because every view it looks up
		// comes from this layout.
		initViews();
	}

	private void applyTheme() {
		configMode = RequestSender.getConfig().getInt("wenjiaosuo", 10000);
		int color = ThemeUtils.getColor(getContext(),
				R.color.text_dark_color);
		setBackgroundColor(ThemeUtils.getColor(getContext(),
				R.color.global_bg));
		listView.setDivider(new ColorDrawable(ThemeUtils.getColor(
				getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeUtils.getDrawableRes(
				getContext(), R.drawable.list_item_pressed_bg));

		findViewById(R.id.aligntop).setBackgroundColor(
				ThemeUtils.getColor(getContext(),
						R.color.weituo_chaxun_shuru_content_bg));

		((RelativeLayout) findViewById(R.id.content)).setBackgroundColor(ThemeUtils.getColor(
				getContext(), R.color.weituo_chaxun_shuru_outside_bg));

		((ImageView) findViewById(R.id.start_end_img)).setImageResource(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.start_end_time_img));

		beginDateInput.setTextColor(color);
		beginDateInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.weituo_chaxun_edit_bg));
		endDateInput.setTextColor(color);
		endDateInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.weituo_chaxun_edit_bg));

		((TextView) findViewById(R.id.shizhi)).setTextColor(color);
		((TextView) findViewById(R.id.start_time_str)).setTextColor(ThemeUtils.getColor(getContext(),
				R.color.text_light_color));
		((TextView) findViewById(R.id.end_time_str)).setTextColor(ThemeUtils.getColor(getContext(),
				R.color.text_light_color));
		((TextView) findViewById(R.id.yingkui)).setTextColor(color);
		((TextView) findViewById(R.id.chicangandcanuse)).setTextColor(color);
		TextView tv = ((TextView) findViewById(R.id.chengbenandnewprice));
		tv.setTextColor(color);
		// With configMode 0, this header shows "操作" in place of its layout text.
		if (configMode == 0) {
			tv.setText("操作");
		}
		((TextView) findViewById(R.id.weituo_history_split1)).setBackgroundColor(ThemeUtils
				.getColor(getContext(), R.color.list_divide_color));
		((TextView) findViewById(R.id.weituo_history_split2)).setBackgroundColor(ThemeUtils
				.getColor(getContext(), R.color.list_divide_color));
		((LinearLayout) findViewById(R.id.title1)).setBackgroundResource(ThemeUtils.getDrawableRes(
				getContext(), R.drawable.dragable_list_title_bg));

		refreshButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.refresh_button_img));
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.codelist);
		beginDateInput = (EditText) findViewById(R.id.history_begin);
		beginDateInput.setOnFocusChangeListener(this);
		beginDateInput.setOnClickListener(this);
		endDateInput = (EditText) findViewById(R.id.history_end);
		endDateInput.setOnFocusChangeListener(this);
		endDateInput.setOnClickListener(this);
		queryButton = (Button) findViewById(R.id.btn_query);
		queryButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.refresh_buttom);
		refreshButton.setOnClickListener(this);
		if (typeface != null) {
			beginDateInput.setTypeface(typeface);
			endDateInput.setTypeface(typeface);
		}
		startDateListener = new WeituoHistoryBeginDateListener(this);
		endDateListener = new WeituoHistoryEndDateListener(this);

		adapter = new ResultAdapter();
		listView.setAdapter(adapter);

		// Fills both date fields before the first foreground request reads them.
		setDefaultDates();

		isLimited = false;
		// The limit applies only when the config value is exactly 10000. maxDays comes from a
		// string resource and falls back to 30 if reading or parsing it throws.
		if (RequestSender.getConfig().getInt("history_query_is_limit",
				0) == 10000) {
			isLimited = true;
			try {
				maxDays = Integer.parseInt(getResources().getString(
						R.string.history_quesy_limit_days));
			}
			catch (Exception e) {
				maxDays = 30;
			}
			dateFormat = new SimpleDateFormat("yyyyMMdd");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == refreshButton) {
			if (validateDateRange()) {
				requestRefresh();
			}
		}
		else if (v == queryButton) {
			if (validateDateRange()) {
				requestRefresh();
				// Only the query button also hides the soft keyboard, and only after a valid range
				// has been sent.
				Button btn = (Button) v;
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btn.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		else if (v == beginDateInput) {
			showDatePicker(1);
		}
		else if (v == endDateInput) {
			showDatePicker(2);
		}
	}

	public void requestList() {
		if (validateDateRange()) {
			requestRefresh();
		}
	}

	private int getInstanceId() {
		// Stays -1 when the registry throws RequestException, and that -1 is then passed to
		// RequestSender.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		}
		catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * The checks run in order: begin text, end text, then end before begin. Each failure shows one
	 * dialog titled with system_info and returns false. Equal dates give 0 days and pass.
	 */
	private boolean validateDateRange() {
		boolean isValid = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date beginDate = null;
		Date endDate = null;
		String system = this.getResources().getString(R.string.system_info);
		try {
			beginDate = simpleDateFormat.parse(beginDateInput.getText()
					.toString());
		}
		catch (ParseException e) {
			String errorStart = this.getResources().getString(R.string.start_date_error);
			this.showDialog(system, errorStart);
			return isValid;
		}
		try {
			endDate = simpleDateFormat.parse(endDateInput.getText().toString());
		}
		catch (ParseException e) {
			String errorEnd = this.getResources().getString(R.string.end_date_error);
			this.showDialog(system, errorEnd);
			return isValid;
		}
		// Both dates parse to midnight, so the difference is whole days. An end one day before the
		// begin gives -1 and is rejected.
		long days = (int) ((endDate.getTime() - beginDate.getTime()) / (1000 * 60 * 60 * 24));
		if (days < 0) {
			String errorMsg = this.getResources().getString(R.string.date_is_error);
			this.showDialog(system, errorMsg);
		}
		else {
			isValid = true;
		}
		return isValid;
	}

	private void setDefaultDates() {
		Date day = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// The range is yesterday back to seven days ago, excluding today: -7 gives the begin date
		// and +6 from there gives the end. Run on the 10th, the fields read the 3rd and the 9th.
		calendar.add(Calendar.DATE, -7);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String beforeDate = simpleDateFormat.format(calendar.getTime());
		calendar.add(Calendar.DATE, 6);
		String afterDate = simpleDateFormat.format(calendar.getTime());
		endDateInput.setText(afterDate);
		beginDateInput.setText(beforeDate);
	}

	private void showDatePicker(int which) {
		DatePickerDialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String beginDateStr = beginDateInput.getText().toString();
		String endDateStr = endDateInput.getText().toString();
		// which 1 edits the begin field and 2 the end field, and any other value shows no dialog.
		// The pick goes to the listener built in initViews for that field.
		if (which == 1) {
			if (beginDateStr.matches("[0-9]{8}")) {
				// Text other than eight digits (yyyyMMdd) opens the picker on today. The month is
				// reduced by one because DatePickerDialog months are zero-based.
				year = Integer.parseInt(beginDateStr.substring(0, 4));
				month = Integer.parseInt(beginDateStr.substring(4, 6)) - 1;
				day = Integer.parseInt(beginDateStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), startDateListener, year,
					month, day);
		}
		else if (which == 2) {
			if (endDateStr.matches("[0-9]{8}")) {
				year = Integer.parseInt(endDateStr.substring(0, 4));
				month = Integer.parseInt(endDateStr.substring(4, 6)) - 1;
				day = Integer.parseInt(endDateStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), endDateListener, year,
					month, day);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	private String formatDate(int year, int month, int day) {
		// Adds one to the zero-based month and pads month and day to two digits, so month 0 and
		// day 5 end in "0105". The year is not padded.
		return year + padTwoDigits(month + 1) + padTwoDigits(day);
	}

	private static String padTwoDigits(int i) {
		// Values under 10 get a leading zero: 7 gives "07" and 12 stays "12".
		return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A type 30 param of 6812 sends RequestMessage(1, 1722), and 6813 refreshes directly,
		// skipping validateDateRange. A type 5 param of 4643 switches on the three-control
		// request.
		if (param.getType() == 30) {
			switch (((RuntimeInnerValue) param.getValue()).getValue()) {
				case 6812:
					RequestSender.sendMessage(new RequestMessage(1, 1722));
					break;
				case 6813:
					requestRefresh();
					break;
				default:
					break;
			}
		}
		else if (param.getType() == 5) {
			if (((Integer) param.getValue()).intValue() == 4643) {
				this.isSpecialQuery = true;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A picker opens only when a date field gains focus, not when it loses it.
		if (hasFocus) {
			if (v == beginDateInput) {
				showDatePicker(1);
			}
			else if (v == endDateInput) {
				showDatePicker(2);
			}
		}
	}

	@Override
	public void onActivity() {
	}
}
