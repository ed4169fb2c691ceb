/*
 * Shows futures quotes grouped under category header rows, filled from a response delivered
 * through receive. receive copies fixed columns out of the response, reorders the rows so equal
 * categories sit next to each other, builds a mixed list of category Strings and FuturesRow
 * objects, and posts it to the adapter through the view's Handler. Tapping a row's background
 * toggles every row between change and change rate. Tapping a list item saves the scroll position,
 * publishes the rows' names and codes as a StockList, and sends a request for that contract.
 * request registers the view with InstanceRegistry before sending its query, and onRemove
 * unregisters it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StockList;
import com.evtanix.optimize.StockRequest;
import com.evtanix.optimize.StringList;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 外盘期货列表，按分类分组显示
 */
public class OuterFuturesListView extends ListView implements View.OnClickListener,
AdapterView.OnItemClickListener, ComponentLifecycle, DataReceiver {
	
	public static final String TAG = "OuterFuturesListView";
	/**
	 * When true, rows show the change; when false, they show the change rate. onFinishInflate sets
	 * it to true.
	 */
	private boolean expanded;
	private FuturesAdapter adapter;
	private PendingRequest pendingRequest;
	/**
	 * Bound to the thread that constructed the view. receive uses it to hand list updates to that
	 * thread.
	 */
	private Handler uiHandler = new Handler();
	
	/**
	 * Created lazily by sendSortInfo and then reused. onItemClick sets its selected index.
	 */
	private StockList selection = null;
	/**
	 * First visible position saved on an item click and restored in the next onForeground. -1
	 * means nothing has been saved.
	 */
	private int selectedPosition = -1;

	/**
	 * 简单列表项行对象
	 */
	class FuturesRow {
		

		private String change;
		private String changeRate;
		private String code;
		private int color;
		private String name;
		private String price;
		private String sign;
		
		/**
		 * 构造简单列表项目
		 */
		protected FuturesRow() {}
		
		/**
		 * 获取要显示的字段内容
		 * @param expanded 是否展开
		 */
		protected String pickValue(boolean expanded) {
			// Both values are stored without their sign. The sign is kept separately in sign.
			return expanded ? change : changeRate;
		}
		
	}
	
	public class FuturesAdapter extends BaseAdapter {
		
		private List<Object> items;
		
		private FuturesAdapter() {
			
		}

		@Override
		public boolean isEnabled(int position) {
			// Only FuturesRow entries are clickable. Category headers are not.
			return getItemViewType(position) == 1;
		}
		
		@Override
		public int getItemViewType(int position) {
			Object item = getItemAt(position);
			// Headers are plain Strings stored in the same list as the rows. Any other object also
			// renders as type 0.
			if (item instanceof String) {
				return 0;
			}
			else if (item instanceof FuturesRow) {
				return 1;
			}
			else {
				return 0;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getCount() > 0 ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private Object getItemAt(int position) {
			return getCount() > 0 ? items.get(position) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			Object item = getItemAt(position);
			switch (getItemViewType(position)) {
			case 0:
				// For type 0 the item is cast to String, and the separator layout's root is itself
				// the TextView.
				String category = (String) item;
				TextView separatorView;
				if (itemView == null) {
					itemView = View.inflate(getContext(),
							R.layout.view_list_item_separator, null);
					separatorView = (TextView) itemView;
				}
				else {
					separatorView = (TextView) itemView;
				}
				separatorView.setText(category);
				break;
			case 1:
				FuturesRow row = (FuturesRow) item;
				// Reusing convertView is safe here because, with two view types declared, ListView
				// passes only a recycled view of the same type.
				if (itemView == null) {
					itemView = View.inflate(getContext(), R.layout.view_simple_table_item, null);
				}
				TextView itemNameView = (TextView) itemView.findViewById(R.id.view_simple_table_item_name);
				if (row.name != null) {
					itemNameView.setText(row.name);
				}
				else {
					itemNameView.setText("");
				}
				TextView itemPriceView = (TextView) itemView
						.findViewById(R.id.view_simple_table_item_price);
				if (row.price == null || row.price.length() == 0) {
					itemPriceView.setText(R.string.default_value);
				}
				else {
					itemPriceView.setText(row.price);
				}
				// The text colour comes from the colour array read alongside the price column.
				itemPriceView.setTextColor(row.color);
				TextView switchView0 = (TextView) itemView.findViewById(R.id.view_simple_table_item_switch0);
				String value = row.pickValue(expanded);
				if (value == null || value.length() == 0) {
					switchView0.setText(R.string.default_value);
				}
				else {
					switchView0.setText(value);
				}
				TextView signView0 = (TextView) itemView.findViewById(R.id.view_simple_table_item_sign0);
				signView0.setText(row.sign);
				// Puts the sign back onto the unsigned value. For example, "-" and "1.25%" give
				// "-1.25%", which selects the fall background.
				String valueWithSign = row.sign + value;
				View view = itemView.findViewById(R.id.view_simple_table_item_background);
				view.setBackgroundDrawable(getContext().getResources().getDrawable(
						getBackgroundRes(valueWithSign)));
				// Only this background area toggles expansion. Item clicks elsewhere go to
				// onItemClick.
				view.setOnClickListener(OuterFuturesListView.this);
				break;
			}
			return itemView;
		}
		
	}
	
	public OuterFuturesListView(Context context) {
		super(context);
	}

	public OuterFuturesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OuterFuturesListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The adapter only exists from here on. Any response that arrives earlier is skipped by
		// the adapter check in receive.
		expanded = true;
		adapter = new FuturesAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	/**
	 * 切换展开状态
	 */
	private void toggleExpanded() {
		// Every visible row shows the toggled value, so the whole list is redrawn.
		expanded = !expanded;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void receive(DataMessage msg) {
		if (msg instanceof ResponseData) {
			ResponseData responseData = (ResponseData) msg;
			int rowCount = responseData.getRowCount();
			int col = responseData.getColumnCount();
			// An empty response leaves the current list untouched.
			if (rowCount == 0 || col == 0) {
				return;
			}
			int[] columns = responseData.getColumnIds();
			if (columns != null && columns.length > 0) {
				int[][] steps = new int[rowCount][columns.length];
				String[][] data = new String[rowCount][columns.length];
				for (int i = 0; i < columns.length && i < columns.length; i++) {
					int column = columns[i];
					String[] strings = (String[]) responseData.getColumnData(column);
					int[] steps2 = responseData.getColumnColors(column);
					// A column missing its text or its colours is skipped, which leaves null and 0
					// in that column of data and steps.
					if (strings == null || steps2 == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						data[j][i] = strings[j];
						steps[j][i] = steps2[j];
					}
				}
				
				
				// The row fields are built from these columns, each read by a fixed id.
				String[] names = responseData.getColumnData(59);
				String[] codes = responseData.getColumnData(4);
				String[] prices = responseData.getColumnData(10);
				String[] changes = responseData.getColumnData(34818);
				String[] changeRates = responseData.getColumnData(34820);
				
				//排序取色
				String[] origs = responseData.getColumnData(73);
				int[] colors = responseData.getColumnColors(10);
				// If any required column is missing, processing stops and the displayed list is
				// kept.
				if (names == null || codes == null ||
						prices == null || changes == null || 
						changeRates == null || colors == null || origs == null) {
					return;					
				}
				
				if (origs != null) {
					// ss is the category being gathered. Each position i whose category differs
					// pulls forward a later row of category ss, swapping all parallel arrays
					// together so each row's fields stay aligned. For example, A,B,A,C becomes
					// A,A,B,C, and ss then moves on to B and then to C.
					String ss = origs[0];
					// 把与当前分类相同的项前移，使同一分类的项相邻
				    for(int i=1;i<origs.length;i++)       
				    {  
				      if(!origs[i].equals(ss)) 
				      {  	  
				    	  int j=i+1;
				    	  for(;j<origs.length;j++)
				    	  {
				    		  if(origs[j].equals(ss)) 
					    	  {
								//换一下
					    		String t;
								t = names[j];
								names[j] = names[i];
								names[i] = t;
								t = codes[j];
								codes[j] = codes[i];
								codes[i] = t;
								t = prices[j];
								prices[j] = prices[i];
								prices[i] = t;
								t = changes[j];
								changes[j] = changes[i];
								changes[i] = t;
								t = changeRates[j];
								changeRates[j] = changeRates[i];
								changeRates[i] = t;
								t = origs[j];
								origs[j] = origs[i];
								origs[i] = t;
								int k = colors[j];
								colors[j] = colors[i];
								colors[i] = k;
								// After a swap the next slot is examined. If it still differs from
								// ss, the inner search carries on past j for another row of ss;
								// otherwise the search stops.
								i += 1;
								if(!origs[i].equals(ss))
									continue;
								else
									break;
					    	  }
				    	  }
				    
				    	  // The search reached the end, so no row of ss remains after i, and the
				    	  // category at i becomes the next group.
				    	  if(j ==origs.length)
				    	      ss =  origs[i];
				      }     
				    }  
				}
				
				// A header String is added before the first row of each run of one category. For
				// example, categories A,A,B give A, row, row, B, row. A null category adds no
				// header.
				final List items = new ArrayList(rowCount);
				String currentCategory = null;
				for (int i = 0; i < rowCount; i++) {
					String cat = origs[i];			
					if (cat != null && !cat.equals(currentCategory)) {
						items.add(cat);
					}
					FuturesRow futuresRow = new FuturesRow();
					futuresRow.name = names[i];
					futuresRow.code = codes[i];
					futuresRow.price = prices[i];
					// Change and change rate are stored unsigned. The sign shown in its own view
					// is taken from the change rate.
					futuresRow.change = stripSign(changes[i]);
					futuresRow.changeRate = stripSign(changeRates[i]);
					futuresRow.color = colors[i];
					futuresRow.sign = getSign(changeRates[i]);
					items.add(futuresRow);
					currentCategory = cat;
				}
				// The adapter's items are only replaced inside this Runnable, which runs on the
				// Handler's thread rather than on the thread that called receive.
				if (adapter != null) {
					// The items are assigned and refreshed on the handler created with this view.
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Checked again because onRemove may have cleared the adapter before
							// the post runs.
							if (adapter != null) {
								adapter.items = items;
								// The names and codes are published before the redraw, so the
								// shared StockList matches the new rows.
								sendSortInfo();
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only FuturesRow positions arrive here, because header rows are disabled.
		FuturesRow futuresRow = (FuturesRow) adapter.getItemAt(position);
		selectedPosition = getFirstVisiblePosition();
		// Builds and publishes the StockList from the current rows if none exists yet, so
		// selection is set for the line below.
		if(selection == null) {
			this.sendSortInfo();
		}
		// Converts the list position into an index among rows only. For example, with header, row,
		// row, header, row, position 4 gives index 2.
		int index = 0;
		for (int i = 0; i < position; i++) {
			if (adapter.getItemAt(i) instanceof FuturesRow) {
				index++;
			}
		}
		selection.setSelectedIndex(index);
		// The request carries the tapped row's name and code as a ContractInfo.
		StockRequest stockRequest = new StockRequest(1, 2264, (byte) 1);
		ContractInfo contractInfo = new ContractInfo(futuresRow.name, futuresRow.code);
		RequestParam requestParam = new RequestParam(1, contractInfo);
		requestParam.prepare();
		stockRequest.setParam(requestParam);
		RequestSender.send(stockRequest);
	}
	
	/**
	 * Gathers names and codes from the adapter's rows in display order, skipping headers, and
	 * hands the shared StockList to RequestSender.
	 */
	private void sendSortInfo() {
		if(adapter != null) {
			if (selection == null) {
				selection = new StockList();				
			}
			StringList codeNames = new StringList();
			StringList codeArray = new StringList();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItemAt(i);
				if (item instanceof FuturesRow) {
					FuturesRow futuresRow = (FuturesRow) item;
					codeNames.addItem(futuresRow.name);
					codeArray.addItem(futuresRow.code);
				}
			}
			selection.setNameList(codeNames);
			selection.setCodeList(codeArray);
			RequestSender.setStockList(selection);					
		}
	}
	
	@Override
	public void onClick(View v) {
		toggleExpanded();
	}
	
	@Override
	public void request() {
		if (pendingRequest != null) {
			pendingRequest.getTitle();
		}
		int instanceID = -1;
		try {
			// If registration throws, -1 is sent as the instance id.
			instanceID = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.send(2278,
				1306,
				instanceID, getRequestText());
	}

	/**
	 * Builds newline-separated key=value lines: startrow=0, rowcount=15 and reqctrl=3702, with no
	 * trailing newline.
	 */
	private String getRequestText() {
		String lineBreak = "\n";
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("startrow=0").append(lineBreak);
		int excelVersion = 3702;
		strBuilder.append("rowcount=15").append(lineBreak);
		strBuilder.append("reqctrl=" + excelVersion);
		return strBuilder.toString();
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String result) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		// A new PendingRequest is created on every foreground. request only reads its title.
		pendingRequest = new PendingRequest();
		// Restoring the saved scroll position happens only on API level 14 and above.
		if (Build.VERSION.SDK_INT >= 14) {
			if (selectedPosition != -1) {
				setSelection(selectedPosition);
			}
		}
	}

	@Override
	public void onRemove() {
		// Clearing adapter makes any pending post and any later receive skip the update.
		InstanceRegistry.unregister(this);
		if (adapter != null) {
			adapter = null;
		}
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
	public void parseRuntimeParam(RuntimeParam cparam) {
		
	}
	
	/**
	 * An explicit leading sign wins. Otherwise the text, less a trailing "%", must parse as a float, and values within
	 * ±1e-7 count as unsigned. For example, "0.00" gives "".
	 */
	private static String getSign(String s) {
		if (s != null && s.length() > 0) {
			if (s.startsWith("+")) {
				return "+";
			}
			if (s.startsWith("-")) {
				return "-";
			}
		}
		else {
			return "";
		}
		
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1);
		}
		// Text that is not a number, such as "--", makes parseFloat throw NumberFormatException,
		// which is not caught here.
		float f = Float.parseFloat(s);
		if (f > 1e-07F) {
			return "+";
		}
		if (f < -1e-07F) {
			return "-";
		}
		return "";
	}

	/**
	 * Removes one leading + or -. For example, "-0.52" gives "0.52", and null or empty input gives
	 * "".
	 */
	private static final String stripSign(String s) {
		if (s != null && s.length() > 0) {
			if (s.startsWith("+") || s.startsWith("-")) {
				return s.substring(1);
			}
			return s;
		}
		return "";
	}
	
	/**
	 * Chooses the raise, fall or normal background from the signed value. For example, "+1.2%" is
	 * split to "+1.2", parses to 1.2 and picks the raise drawable. Any parse failure keeps the
	 * normal one.
	 */
	private int getBackgroundRes(String s) {
		int drawableId = R.drawable.data_normal_bac;
		try {
			if (s != null) {
				float f;
				if (s != null && s.endsWith("%")) {
					s = s.split("%")[0];
				}
				f = Float.parseFloat(s);
				if (f > 1e-07F) {
					drawableId = R.drawable.data_raise_unsign_bac;
				}
				else if (f < -1e-07F) {
					drawableId = R.drawable.data_fall_unsign_bac;
				}
			}
		}
		catch (Throwable ex) {
		}
		return drawableId;
	}
}
