/*
 * Shows the fields of one new-stock group as name/value rows, with an apply button.
 * parseRuntimeParam takes the group and a type: 45 makes the button clickable with the login
 * button background, and any other type disables it. It then builds a new InfoAdapter over the
 * group. onPageFinishInflate must run first, because it finds the views and loads the key and name
 * arrays.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CommonListAdapter;
import com.evtanix.optimize.ViewHolder;
import com.evtanix.optimize.ApplyClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.util.List;

public class XinGuInfo extends LinearLayout implements ComponentLifecycle {

	private Button applyButton;

	private ListView listView;

	private InfoAdapter adapter;

	private String[] structKeys;

	private String[] structNames;

	/**
	 * Replaced on each parseRuntimeParam call.
	 */
	private List<XinGuInfoItem> items;

	// Accessor used by the apply button's click listener
	public static List getItems(XinGuInfo info) {
		return info.items;
	}

	public XinGuInfo(Context context) {
		super(context);
	}

	public XinGuInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		listView = (ListView) findViewById(R.id.xg_info);
		applyButton = (Button) findViewById(R.id.xg_apply);
		applyButton.setOnClickListener(new ApplyClickListener(this));
		structKeys = getResources().getStringArray(
				R.array.qs_firstpage_xgfx_xgstruct);
		structNames = getResources().getStringArray(
				R.array.qs_firstpage_xgfx_xgstruct_name);
	}

	@Override
	public void onBackground() {

	}

	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onForeground() {
		// adapter is created only in parseRuntimeParam, so this expects that call to have happened
		// first.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRemove() {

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

	@SuppressWarnings("unchecked")
	@Override
	public void parseRuntimeParam(RuntimeParam param) {

		if (param.getType() == 45) {
			applyButton.setClickable(true);
			applyButton.setBackgroundResource(R.drawable.jiaoyi_login_btn_bg);
		} else {
			applyButton.setClickable(false);
			applyButton.setBackgroundResource(R.drawable.apply_disable);
		}
		// The list is cast unchecked from param.getValue(). The apply listener reads it back through
		// getItems.
		items = (List<XinGuInfoItem>) param.getValue();

		adapter = new InfoAdapter(getContext(), R.layout.item_firstpage_xg_info,
				items);
		listView.setAdapter(adapter);
	}

	class InfoAdapter extends CommonListAdapter<XinGuInfoItem> {

		public InfoAdapter(Context context, int itemLayoutRes,
				List<XinGuInfoItem> items) {
			super(context, itemLayoutRes, items);
		}

		@Override
		protected void bindView(ViewHolder holder, XinGuInfoItem item, int position) {
			TextView keyText = (TextView) holder.getView(R.id.item_key);
			TextView valueText = (TextView) holder.getView(R.id.item_value);
			// structKeys and structNames are parallel arrays, and the first key equal to item.key
			// picks the name at the same index. With no match, the key text is not set here.
			for (int i = 0, length = structKeys.length; i < length; i++) {
				if (item.key.equals(structKeys[i])) {
					keyText.setText(structNames[i]);
					break;
				}
			}
			valueText.setText(item.value);
		}

	}

	public static class XinGuInfoItem {
		public String key;
		public String value;

		/**
		 * Package-private, so items are created only within this package, as XinGuFaXing.parseXml
		 * does.
		 */
		XinGuInfoItem() {

		}
	}

}
