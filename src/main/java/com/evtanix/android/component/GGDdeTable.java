/*
 * Shows a paged stock table in a list view: each row has a name, a price and one value cell whose
 * column and sign display can be switched. request and getRequestText ask RequestSender for a
 * window of rows around the visible positions. receive copies the columns in columnIds out of the
 * response into a TableData and posts a TableUpdateTask to the handler. The adapter maps list
 * positions to rows of that window by subtracting its offset. sortType, orderKey and marketId come
 * from preferences, and longPressPosition, recorded on long press, drives the context menu
 * filtering.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.TableUpdateTask;
import com.evtanix.optimize.StockRequest;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.StockList;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.SelfStockUtil;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.StringList;
import com.evtanix.plat.android.R;

/** 沪深A股|资金流向|大单动向(表格类型) */
public class GGDdeTable extends SimpleTable implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TitleByOnClickList.ClassicRequestListener , ComponentLifecycle , DataReceiver {
	/**
	 * Builds one row view per list position from the current TableData. Positions outside the
	 * loaded window show loading or empty text.
	 */
	public class TableAdapter extends BaseAdapter {
		
		String emptyText = "--";
		String loadingText;
		boolean showPercent = true;
		int itemLayout = R.layout.view_simple_table_item;
		int defaultColor = 0xFFFFFFFF;
		private TableData data;

		public TableData getData() {
			return data;
		}

		public void setData(TableData data) {
			this.data = data;
		}
		
		public TableAdapter() {
			super();
			loadingText = GGDdeTable.this.getResources().getString(R.string.list_loading);
		}
		
		/**
		 * Chooses a rise, fall or normal background from the number in text. For example "-1.25%"
		 * loses its trailing percent, parses to -1.25, falls below -1e-07 and gets the fall
		 * drawable. Text such as "--" throws while parsing and is caught, so it keeps the normal
		 * background.
		 */
		public int backgroundForValue (String text) {			
			int result = R.drawable.data_normal_bac;
			try {
				float value = 0;
				String valueString = text;
				if (valueString != null && valueString.endsWith("%")) {
					String[] parts = valueString.split("%"); 
					valueString = parts[0];
				}

				value = Float.parseFloat(valueString);
				if (value > 1e-07F)
					result = R.drawable.data_raise_unsign_bac;
				else if (value < -1e-07F)
					result = R.drawable.data_fall_unsign_bac;
			} catch (Throwable e) {				
			}
			return result;
		}
		
		/**
		 * Drops one leading plus or minus sign, so "+3.2" becomes "3.2". Null input gives an empty
		 * buffer.
		 */
		private StringBuffer stripSign(String text) {
			StringBuffer result = new StringBuffer();
			result.setLength(0);
			if (text != null) {
				try {
					if (text.startsWith("+") || text.startsWith("-"))
						result.append(text.substring(1));
					else 
						result.append(text);
				} catch (Throwable e) {					
					result.setLength(0);
					result.append(text);
				}
			}
			return result;
		}
		
		/**
		 * When sortType is one of these ids, getView shows column 34370 in the value cell instead
		 * of the sort column.
		 */
		private boolean isSignedColumn(int columnId) {
			return (columnId == 34313 || columnId == 10);
		}
		
		/**
		 * Only these column ids get a value-dependent background and have their sign split off
		 * into the separate sign view.
		 */
		public boolean isColoredColumn(int columnId) {
			return (columnId == 48 || columnId == 49 || 
					columnId == 34311 || columnId == 34818 || 
					columnId == 34821 || columnId == 34387 || 
					columnId == 34313 || columnId == 34370 || 
					columnId == 34371 || columnId == 34372 || 
					columnId == 3240 || columnId == 3241 || 
					columnId == 3243 || columnId == 3244 || 
					columnId == 34379 || columnId == 34376 || 
					columnId == 550043 || columnId == 3252);
		}
		
		@Override
		public int getCount() {
			// With totalRows 300 and 20 loaded rows the list reports 300 positions. Those outside
			// the loaded window render loading text until their rows arrive.
			int result = 0;
			if (data != null) {
				result = data.totalRows > 0 ? data.totalRows : data.rowCount;
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int backgroundFor(int columnId, String text) {
			return isColoredColumn(columnId) ? 
				backgroundForValue(text) : R.drawable.data_normal_bac;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Converts the list position to an index into the loaded window. With offset 40,
			// position 45 becomes row 5, and position 30 becomes -5, which fails the range checks
			// below.
			int rowIndex = position;
			if (data != null) {
				if (data.offset > 0) 
					rowIndex -= data.offset;
			} else {
				rowIndex = 0;
			}
			if (view == null) {
				view = View.inflate(GGDdeTable.this.getContext(), 
								itemLayout, 
								null);
			}
			TextView textName = (TextView)view.findViewById(R.id.view_simple_table_item_name);
			String text = loadingText;
			if (data != null && rowIndex >= 0 && rowIndex < data.rowCount) {
				text = data.getText(rowIndex, 55);
				// A missing or "--" name shows the loading text, so rows not yet filled read as
				// loading rather than empty.
				if (text == null || text.equals(emptyText)) {
					text = loadingText;
				}
			}
			if (text != null) {
				// Spaces are removed from the name so it fits the cell.
				text = text.replaceAll(" ", "");
			}
			textName.setText(text);

			TextView textPrice = (TextView)view.findViewById(R.id.view_simple_table_item_price);
			int color = defaultColor;
			if (data != null && rowIndex >= 0 && rowIndex < data.rowCount)
				color = data.getColor(rowIndex, 10);
			text = emptyText;
			if (data != null && rowIndex >= 0 && rowIndex < data.rowCount) {
				int columnId = 10;
				text = data.getText(rowIndex, columnId);
			}
			textPrice.setTextColor(color);
			textPrice.setText(text);

			text = "";
			String percentText = null;
			String signText = "";
			TextView sign0Text = (TextView)view.findViewById(R.id.view_simple_table_item_sign0);
			TextView value0Text = (TextView)view.findViewById(R.id.view_simple_table_item_switch0);
			View valueBackground = view.findViewById(R.id.view_simple_table_item_background);
			StringBuffer prefix = new StringBuffer();
			int columnId;
			if (data != null && 
				rowIndex >= 0 && rowIndex < data.rowCount) {
				// With showPercent off the cell always shows column 34313 with its sign split out.
				// With it on, it shows the sort column, or 34370 for the columns isSignedColumn
				// lists.
				if (showPercent == false) {
					columnId = 34313;
					percentText = data.getText(rowIndex, columnId);
					// The sign that extractSign returns goes into the sign view, and the text it
					// leaves in prefix goes into the value view.
					signText = StringUtils.extractSign(percentText, prefix);
					text = prefix.toString();
				} else {
					if (isSignedColumn(sortType)) {
						columnId = 34370;
						percentText = data.getText(rowIndex, columnId);						
					} else {
						columnId = sortType;
						percentText = data.getText(rowIndex, columnId);
					}
					if (isColoredColumn(columnId)) {
						signText = StringUtils.extractSign(percentText, prefix);
					} else {
						prefix = stripSign(percentText);
						signText = "";
					}
					text = prefix.toString();
				}
			} else {
				// Column 0 is not a colored column, so rows outside the window get the normal
				// background.
				columnId = 0;
				text = null;
			}
			value0Text.setText(text != null ? text : emptyText);
			sign0Text.setText(signText != null ? signText : "");
			valueBackground.setBackgroundDrawable(GGDdeTable.this.getContext().
					getResources().getDrawable(backgroundFor(columnId, percentText)));
			// A tap on the value cell reaches onClick, which flips showPercent for every row.
			valueBackground.setOnClickListener(GGDdeTable.this);
			return view;
		}
		
	}

	/**
	 * Holds one loaded window of rows. texts and values are indexed by row and then by the
	 * position of the column id within columnIdList.
	 */
	public class TableData {
		int rowCount;
		int totalCount;
		String[] extraTexts;
		String[][] texts;
		int[][] values;			//values format as color: AARRGGBB, AA = alpha, 0xFF is opaque, 0x00 is transparent.
		/**
		 * Row count reported for the whole list. getCount uses it when it is positive.
		 */
		int totalRows;
		/**
		 * List position of the first loaded row.
		 */
		int offset;
		int[] columnIdList;

		TableData() {
			
		}
		/**
		 * Returns "--" for an empty table or a row outside the window. A column id not in
		 * columnIdList also gives "--", and a column absent from the response gives null.
		 */
		public String getText(int rowIndex, int columnId) {
			String result = "--";
			if (rowCount <= 0 || totalCount <= 0 || 
				rowIndex < 0 || rowIndex >= rowCount) {
				return result;
			}
			int columnIndex = -1;
			for (int i=0; i < columnIdList.length; i++) {
				if (columnIdList[i] == columnId) {
					columnIndex = i;
					break;
				}
			}
			if (columnIndex != -1) {
				result = texts[rowIndex][columnIndex];
			}
			return result;
		}
		public int getColor(int rowIndex, int columnId) {
			int result = 0xFFFFFFFF;
			if (rowCount <= 0 || totalCount <= 0 || 
				rowIndex < 0 || rowIndex >= rowCount) {
				return result;
			}
			int columnIndex = -1;
			for (int i=0; i < columnIdList.length; i++) {
				if (columnIdList[i] == columnId) {
					columnIndex = i;
					break;
				}
			}
			if (columnIndex != -1) {
				// Alpha is forced to opaque. For example 0x00FF0000 becomes 0xFFFF0000, and a
				// column absent from the response (value 0) gives opaque black.
				result = values[rowIndex][columnIndex] | 0xFF000000;
			}
			return result;
		}
	}
	
	/**
	 * Columns copied from each response, in this order. An id's position here is its column index
	 * in TableData.
	 */
	protected static final int[] columnIds = 
		{55, 10, 34313, 34821, 34370, 
			34371, 34372, 34373, 34374, 
			34375, 34311, 34304, 34305, 
			34306, 34307, 34376, 
			34377, 4};
	
	protected int sortType;
	public TableAdapter adapter;
	private int lastScrollPosition;
	protected String orderKey;		//requestField
	protected String defaultOrderKey;	//requestField
	
	private int marketId;
	private int longPressPosition;
	
	protected void loadSortPrefs() {
		// Reads the order key and falls back to defaultOrderKey when none is saved.
		orderKey = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "zjlxGgOrder");
		if (orderKey == null) 
			orderKey = defaultOrderKey;
		// Market id comes from zjlx_gg_market_id, then gg_market_id, and is 0 when neither is set.
		if(PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_market_id", -1) == -1){
			if(PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "gg_market_id", -1) == -1){
				marketId = 0;
			}else{
				marketId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "gg_market_id", -1);
			}
		}else{
			marketId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_market_id", -1);
		}
	}
	
	public GGDdeTable(Context context) {
		super(context);
		initView();
	}

	public GGDdeTable(Context context, AttributeSet attr) {
		super(context, attr);
		initView();
	}
	
	public GGDdeTable(Context context, AttributeSet attr, int styles) {
		super(context, attr, styles);
		initView();
	}
	/**
	 * Receive posts table updates to this Handler, which is bound to the looper of the thread that
	 * constructs the view. The field initializer runs before initView.
	 */
	protected Handler handler = new Handler();

	
	private void initView() {
		defaultOrderKey = RequestSender.getConfigValue("313");
		adapter = new TableAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		// The flag is set again in receive whenever the sort preference differs from sortType.
		if(sortType == 34818){
			adapter.showPercent=false;
		}else{
			adapter.showPercent=true;
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public int OnNotifyProcess(String parameter) {
		return 0;
	}

	
	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	} 

	
	/**
	 * Returns -1 when the registry lookup throws.
	 */
	public int getInstanceId() {
		int result = -1;
		try {
			result = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		// 切换到前台时重新加载排序配置
		loadSortPrefs();
	}

	@Override
	public void onRemove() {
		if (adapter != null) {
			adapter = null;
		}
		// Unregisters the view so the id from getInstanceId is released.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void request() {
		RequestSender.sendRequest(2246, 1286, getInstanceId(),getRequestText());
	}
	
	/**
	 * 加载更多翻页数据的请求文本
	 */
	protected String getRequestText() {
		// Chooses the row window to request. Without loaded data it asks for rows 0 to 14.
		// Otherwise it extends around the visible rows depending on scrollMode, capped at the last
		// list position.
		int startPosition = 0;
		int endPosition = 0;
		StringBuilder sb = new StringBuilder();
		int firstVisiblePosition = getFirstVisiblePosition();
		int lastVisiblePosition = getLastVisiblePosition();
		
		TableData data = adapter == null ? null : adapter.getData();
		if(data == null || data.rowCount <=0 || adapter == null){
			startPosition = 0;
			endPosition = 14;	//首次请求数据量
		}else{
		if (scrollMode == 0) {
			endPosition = Math.min(lastVisiblePosition + 10, adapter.getCount() -1);
		}else if (scrollMode == 2) {
			startPosition = Math.max(firstVisiblePosition - 10, 0);//预加载前10条信息
			endPosition = Math.min(lastVisiblePosition + 5, adapter.getCount() -1);				
		}else if (scrollMode == 1) {
			// For example, with scrollMode 1, first visible 30, last visible 40 and 300 rows, the
			// window is 25 to 50.
			startPosition = Math.max(firstVisiblePosition - 5, 0); //预加载前5条信息
			endPosition = Math.min(lastVisiblePosition + 10, adapter.getCount() -1);
		}}
		// At least 20 rows are always requested. The first request asks for 15 rows but becomes
		// 20, and the 25 to 50 window above gives 26.
		int rowCount = Math.max(endPosition - startPosition +1, 20);
		if(orderKey == null){
			orderKey = defaultOrderKey;
		}		
		// Produces lines of the form rowcount=26, startrow=25, then the order key, then
		// marketid=N.
		sb.append("rowcount=").append(rowCount)
		.append("\n")
		.append("startrow=").append(startPosition)
		.append("\n")
		.append(orderKey);
		sb.append("\nmarketid="+marketId);
		return sb.toString();
	}
	
	@Override
	protected void onVisibleRangeChanged(){
		super.onVisibleRangeChanged();
		if(adapter !=null){
			TableData data = adapter.getData();
			if(data !=null){
				int firstVisiblePosition = getFirstVisiblePosition();
				int lastVisiblePosition = getLastVisiblePosition();
				// With offset 20 and 20 loaded rows, positions 20 to 39 are held. A first visible
				// row below 20, or a last visible row at 40 or more, triggers a refresh for the
				// new window.
				int offset = data.offset;
				//如果lastVisiblePosition大于等于 (RowCount+offset)，即需要滚动的显示在允许的范围之外，则再次请求
				if (firstVisiblePosition < offset || 
						(lastVisiblePosition >= data.rowCount + offset && data.rowCount >0)) {
						RequestSender.sendRefreshRequest(2246, 1286, getInstanceId(),getRequestText());
					}
				}
			}
		}
	

		@Override
		public void receive(DataMessage response) {
			// Columns missing from the response are skipped, so their texts stay null and their
			// values stay 0.
			if (response != null && response instanceof ResponseData && columnIds != null) {
				int rowCount, columnCount;
				int[][] values;
				String[][] texts;
				int totalCount;
				ResponseData data = (ResponseData)response;
				rowCount = data.getRowCount();
				columnCount = columnIds.length;
				values = new int[rowCount][columnCount];
				texts = new String[rowCount][columnCount];
				totalCount = data.getTotalCount();
				String[] details = data.getExtraTexts();
				 
				String[] textOf;
				int[] valueOf;
				 for (int i=0; i < columnCount; i++) {
					 if (i >= columnIds.length)
						 break;
					int columnId = columnIds[i];
					textOf = data.getColumnTexts(columnId);
					valueOf = data.getColumnColors(columnId);
					if (textOf == null || valueOf == null)
						continue;
					for (int j = 0; j < rowCount; j++) {						
						 texts[j][i] = textOf[j];						 
						 values[j][i] = valueOf[j];
					}
				}
				 TableData tableData = new TableData();
				 tableData.columnIdList = columnIds;
				 tableData.rowCount = rowCount;
				 tableData.totalCount = totalCount;
				 tableData.texts = texts;
				 tableData.values = values;
				 tableData.extraTexts = details;
				 // Total rows and offset are read only when the masked type bits equal 8192. The
				 // value is then cast to Integer, and they stay 0 otherwise.
				 if ((data.getValueType(34056) & 0x7000) 
						 == 8192) {
					 Object temp = data.getValue(34056);
					 tableData.totalRows = temp != null ? (Integer)temp : 0;
				 }
				 if ((data.getValueType(34055) & 0x7000) 
						 == 8192) {
					 Object temp = data.getValue(34055); 
					 tableData.offset = temp != null ? (Integer)temp : 0;
				 }
				 //当前排序条件
				 int currentSortType = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id",0);//排序字段
				 if(currentSortType == 0){
					currentSortType = Integer.valueOf(RequestSender.getConfigValue("309"));//默认排序字段
				 }
				 if(currentSortType != sortType && adapter !=null){
					 sortType = currentSortType;
					 if(sortType == 34818){
						 adapter.showPercent =false;
					 }else{
						 adapter.showPercent =true;
					 }
				 }
				 // The table update is handed to the handler instead of being applied here.
				 handler.post(new TableUpdateTask(this, tableData));			
			}
		}

		@Override
		public void unlock() {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if(adapter !=null){
				TableData data = adapter.getData();
				// Only positions inside the loaded window open a stock. The selected index is made
				// relative to the window, matching the name and code lists built from all loaded
				// rows.
				if(data !=null && data !=null && position >=data.offset && position <(data.offset+data.rowCount)){
					String stockName = data.getText(position - data.offset, 55);
					String	stockCode = data.getText(position-data.offset, 4);
					StockList stockList = new StockList();
					StringList stockNameList = new StringList();
					StringList stockCodeList = new StringList();
					for (int i = 0; i < data.rowCount; i++) {
						stockNameList.addItem(data.getText(i, 55));
						stockCodeList.addItem(data.getText(i, 4));
					}
					stockList.setSelectedIndex(position - data.offset);
					stockList.setNameList(stockNameList);
					stockList.setCodeList(stockCodeList);
					RequestSender.setStockList(stockList);			
					// Dispatches a request for the chosen name and code after the loaded list is
					// stored with RequestSender.
					StockRequest stockRequest =  new StockRequest(1,2205,(byte)1);
					ContractInfo contractInfo =  new ContractInfo(stockName,stockCode);
					RequestParam   requestParam = new RequestParam(1,contractInfo);
					requestParam.prepare();
					stockRequest.setParam(requestParam);
					RequestSender.dispatchRequest(stockRequest);
				}
			}
		}

		@Override
		public void onClick(View view) {
			if (view != null) {
				// Toggles between the fixed 34313 column and the sort column for all rows, then
				// redraws.
				adapter.showPercent = !adapter.showPercent;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// When scrolling stops, the first visible position is remembered.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lastScrollPosition != getFirstVisiblePosition())
					lastScrollPosition = getFirstVisiblePosition();
			} 
		}

		public void dataSetChanged() {
			// Sort key and market id are reloaded from preferences before the refresh request is
			// built.
			loadSortPrefs();		
			RequestSender.sendRefreshRequest(2246, 1286, getInstanceId(),getRequestText());
		}

	@Override
	public void requestClassic(int sortId, int marketId) {
		this.marketId = marketId;
		dataSetChanged();
	}
		/**
		 * 根据行号获取item的股票代码
		 * 
		 * @param tmpPosition
		 *            行号
		 */
	@Override
	protected String getStockCode(int tmpPosition){
		String tmpCode = null;		
		TableData data = adapter.getData();
		if(data == null){
			tmpCode = "";
		}else{
			// A position outside the loaded window yields "--" rather than null.
			int rowIndex = tmpPosition - data.offset;
			tmpCode = data.getText(rowIndex, 4);	
		}
		return tmpCode;
	}

	/**
	 * 获取item的股票名称
	 * 
	 * @param tmpPosition
	 *            行号
	 */
	@Override
	protected String getStockName(int tmpPosition){
		String tmpName = null;
		TableData data = adapter.getData();
		if(data == null){
			tmpName = "";
		}else{
			int rowIndex = tmpPosition - data.offset;
			tmpName = data.getText(rowIndex, 55);
		}
		return tmpName;
	}
	@Override
	protected boolean filterContextMenu(ContextMenu menu){
		// getStockCode returns "" or "--" instead of null for empty or out-of-range rows, so the
		// menu still opens for them.
		boolean popContexMenu = false;
		String tmpCode = getStockCode(longPressPosition);
		String tmpName = getStockName(longPressPosition);
		if (tmpCode != null) {
			menu.setHeaderTitle(tmpName);//设置右键菜单标题

			popContexMenu = true;
			// 根据股票代码（基金标志），过滤掉不显示的菜单项
			boolean isFund = SelfStockUtil.isFundCode(tmpCode);
			boolean isStockInZX = RequestSender.isSelfStock(tmpCode);
			// The loop walks backwards because removeItem shrinks the menu and shifts later
			// indexes.
			for (int i = menu.size() - 1; i >= 0; i--) {
				boolean isVisible = true;
				switch (menu.getItem(i).getItemId()) {
				// Item 6000 appears only for stocks not yet in the self-stock list, and 6019 only
				// for those already in it.
				case 6000:
					isVisible = !isStockInZX;
					break;
				case 6019:
					isVisible = isStockInZX;
					break;
					
				// Items 6029 and 6030 remain only when the code is a fund code.
				case 6029:
				case 6030:
					isVisible = isFund;//指数情况下不显示
					break;
				default:
					break;
				}

				if (!isVisible) {
					menu.removeItem(menu.getItem(i).getItemId());
				}
			}
		}
		return popContexMenu;
	}
	
	@Override
	protected void addToSelfStock(String stockCode, String stockName){
		// If the registry lookup throws, the request goes out with id -1.
		int id = -1;
		try {
			id = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// A false result from addSelfStock shows the repeat-add tip for 2000 ms.
		if (!RequestSender.addSelfStock(2203, id,stockCode, stockName)) {
			ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.tip_add_selfstock_repeat), 2000, 0).show();
		} 
	}
		
	@Override
	protected void removeFromSelfStock(String stockCode){
		int id = -1;
		try {
			id = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// A false result from deleteSelfStock shows the repeat-delete tip.
		if (!RequestSender.deleteSelfStock(2203, id,stockCode)) 
			ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.tip_del_selfstock_repeat), 2000, 0).show();
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Only records the position for filterContextMenu. Returning false leaves the long press
		// unconsumed.
		longPressPosition = position;
		return false;
	}


}
