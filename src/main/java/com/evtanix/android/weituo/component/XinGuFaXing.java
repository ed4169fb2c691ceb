/*
 * Shows new-stock issues in a list with two modes, today's issues and all issues, and a radio
 * group switches between them. Reply frames of data type 4 are parsed from XML into groups of
 * key/value items held in allList. Groups judged to be today's are also added to todayList. After
 * a reply, a fresh adapter is attached, and the selected mode picks the list it shows, or the
 * no-data view when that list is empty. Tapping a row sends a request carrying that row's group
 * with type 44 or 45.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.XinGuInfo.XinGuInfoItem;
import com.evtanix.optimize.CommonListAdapter;
import com.evtanix.optimize.XinGuFaXingAdapter;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestBase;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XinGuFaXing extends MRelativeLayout implements OnItemClickListener,
		OnCheckedChangeListener {

	private final static int FRAMEID_ZXJT = 1006;

	protected ListView listView;

	private RadioGroup radioGroup;

	private RadioButton todayRadio;

	private RadioButton newStocksRadio;

	private View noDataView;

	/**
	 * Element 0 names the tag enclosing one group. All entries, comma-joined, decide which other
	 * tags become items.
	 */
	private String[] xgStructKeys; // xml 返回的key值

	/**
	 * Index 4 is the tag counted toward the today test in parseXml, and the last entry is the date
	 * key checked in onItemClick.
	 */
	private String[] showKeys; // 展示的key 值

	private String[] showNames; // 展示的名称

	private CommonListAdapter<List<XinGuInfo.XinGuInfoItem>> listAdapter;

	/**
	 * True shows todayList, false shows allList. It starts true and only the radio group changes
	 * it.
	 */
	private boolean todaySelected;

	/**
	 * Holds the same List objects that are also in allList, for groups judged to be today's.
	 */
	private List<List<XinGuInfo.XinGuInfoItem>> todayList;

	private List<List<XinGuInfo.XinGuInfoItem>> allList;

	// Accessors used by the list adapter
	public static String[] getShowNames(XinGuFaXing xinGuFaXing) {
		return xinGuFaXing.showNames;
	}

	public static String[] getShowKeys(XinGuFaXing xinGuFaXing) {
		return xinGuFaXing.showKeys;
	}

	public static boolean isTodaySelected(XinGuFaXing xinGuFaXing) {
		return xinGuFaXing.todaySelected;
	}

	public XinGuFaXing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) this.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		xgStructKeys = getResources().getStringArray(
				R.array.qs_firstpage_xgfx_xgstruct);
		showKeys = getResources().getStringArray(
				R.array.qs_firstpage_xgfx_show);
		showNames = getResources().getStringArray(
				R.array.qs_firstpage_xgfx_show_name);
		radioGroup = (RadioGroup) this.findViewById(R.id.xgfx_radiogroup);
		todayRadio = (RadioButton) findViewById(R.id.todaynewstock);
		newStocksRadio = (RadioButton) findViewById(R.id.newstocks);
		noDataView = findViewById(R.id.no_data);
		radioGroup.setOnCheckedChangeListener(this);
		allList = new ArrayList<List<XinGuInfoItem>>();
		todayList = new ArrayList<List<XinGuInfoItem>>();
		todaySelected = true;
	}

	@Override
	public void initRequest() {
		request0(2001, FRAMEID_ZXJT, null);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the first reply listAdapter is null, so switching only toggles which view is
		// visible.
		if (checkedId == R.id.todaynewstock) {
			todayRadio.setChecked(true);
			newStocksRadio.setChecked(false);
			todaySelected = true;
			updateTodayView();
		} else if (checkedId == R.id.newstocks) {
			todayRadio.setChecked(false);
			newStocksRadio.setChecked(true);
			todaySelected = false;
			updateNewStockView();
		}

	}

	@Override
	public boolean handleTextDataReply(PendingRequest request) {
		return super.handleTextDataReply(request);
	}

	@Override
	public void handleCtrlDataReply(CtrlData ctrlData) {
		super.handleCtrlDataReply(ctrlData);
	}

	@Override
	public void handleTableDataReply(ResponseData tableStructMessage) {
		super.handleTableDataReply(tableStructMessage);
	}

	@Override
	public void handleResourceDataReply(BinaryFrame binaryFrame) {
		super.handleResourceDataReply(binaryFrame);
		// Only frames whose getDataType() is 4 are decoded as XML. Other frames reach only the superclass
		// handler.
		if (binaryFrame.getDataType() == 4) {
			byte[] bytes = binaryFrame.getData();
			try {
				// The text is decoded as UTF-8, then s.getBytes() and InputStreamReader both use
				// the platform default charset.
				String s = new String(bytes, "utf-8");
				InputStream inputStream = new ByteArrayInputStream(s.getBytes());
				Reader reader = new InputStreamReader(inputStream);
				parseXml(reader);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		// A new adapter is attached on every reply that leaves allList non-empty. Otherwise
		// visibility is left as it was.
		if (!allList.isEmpty()) {
			listAdapter = new XinGuFaXingAdapter(this, getContext(),
					R.layout.item_xgfx_zxjt);
			listView.setAdapter(listAdapter);
			if (todaySelected) {
				updateTodayView();
			} else {
				updateNewStockView();
			}
		}
	}

	private void updateTodayView() {
		// listView 和 noDataView 只能二选一
		if (todayList.isEmpty()) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			if (listAdapter != null) {
				listAdapter.setItems(todayList);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	private void updateNewStockView() {
		// listView 和 noDataView 只能二选一
		if (allList.isEmpty()) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			if (listAdapter != null) {
				listAdapter.setItems(allList);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds one List per group element and one item per recognised field tag. flag counts a
	 * showKeys[4] tag and any field whose text equals today's date as yyyy-MM-dd, and only a count
	 * of exactly 2 puts the group into todayList. Example: a group with that tag and a field
	 * holding today's date reaches flag 2 and goes into both lists; with the tag alone, flag is 1
	 * and it goes into allList only. On a caught exception parsing stops, and groups already added
	 * are kept.
	 */
	private void parseXml(Reader reader) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String todayTimermsCommon1 = sdf.format(new Date());
			// allKeys is "a,b," style text, so contains() below is a substring test. A tag name
			// occurring anywhere inside it counts as a field.
			String allKeys = joinStrings(xgStructKeys);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(reader);
			int eventType = pullParser.getEventType();
			List<XinGuInfoItem> list = null;
			XinGuInfoItem item = null;
			int flag = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					System.out.println(name);
					if (name.equals(xgStructKeys[0])) {
						list = new ArrayList<XinGuInfoItem>();
						flag = 0;
					} else {
						if (allKeys.contains(name)) {
							item = new XinGuInfoItem();
							item.key = name;
							if (name.equals(showKeys[4])) {
								flag++;
							}
						}
					}
					break;
				case XmlPullParser.TEXT:
					// item is non-null only between a field's start and end tags, so text
					// elsewhere is ignored. If a field has several text events, the last one wins.
					if (item != null) {
						item.value = pullParser.getText();
						if (item.value.equals(todayTimermsCommon1)) {
							flag++;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String name1 = pullParser.getName();
					if (name1.equals(xgStructKeys[0])) {
						allList.add(list);
						if (flag == 2) {
							todayList.add(list);
						}
						flag = 0;
						list = null;
					} else {
						if (allKeys.contains(name1)) {
							// Field tags are expected inside a group element, the only place where
							// list is non-null.
							list.add(item);
							item = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (TimeFormatException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends a comma after each entry, so {"a","b"} gives "a,b," and an empty array gives "".
	 */
	private String joinStrings(String[] stringArray) {
		StringBuilder sb = new StringBuilder("");
		for (String s : stringArray) {
			sb.append(s).append(",");
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored. Position 1 maps to index 0 of the list for the current mode.
		if (position == 0) {
			return;
		}
		RequestBase requestMessage;
		RuntimeParam param = null;
		if (todaySelected) {
			List<XinGuInfoItem> item = todayList.get(position - 1);
			// XinGuInfo.parseRuntimeParam enables its apply button for type 45 and disables it for
			// any other type.
			param = new RuntimeParam(45, item);
		} else {
			List<XinGuInfoItem> item = allList.get(position - 1);
			param = new RuntimeParam(44, item);
			// In all-issues mode a group is still sent as 45 when its field keyed by the last
			// showKeys entry equals today's date.
			for (XinGuInfoItem xinGuInfoItem : item) {
				if (xinGuInfoItem.key.equals(showKeys[showKeys.length - 1])) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String todayTimermsCommon1 = sdf.format(new Date());
					if (todayTimermsCommon1.equals(xinGuInfoItem.value)) {
						param = new RuntimeParam(45, item);
					}
				}
			}
		}

		requestMessage = new RequestMessage(1, 3021);
		requestMessage.setParam(param);
		RequestSender.send(requestMessage);
	}

}
