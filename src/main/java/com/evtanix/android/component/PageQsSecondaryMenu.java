/*
 * Lists menu names loaded from a string array resource, and on a tap sends a request message
 * carrying the tapped name. onPageFinishInflate finds the list, loads the names and attaches the
 * adapter, so it has to run before any click can be handled. The other lifecycle callbacks do
 * nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

public class PageQsSecondaryMenu extends LinearLayout 
implements AdapterView.OnItemClickListener, ComponentLifecycle {

	private ListView listView;
	/**
	 * onItemClick indexes this array by list position. This matches what is displayed because the
	 * adapter shows the same array in the same order.
	 */
	private String[] names;

	/**
	 * @param context The Context the view is running in, through which it
	 *        can access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 */
	public PageQsSecondaryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageQsSecondaryMenu(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {
		listView = (ListView)findViewById(R.id.firstpage_menu_lv);
		listView.setOnItemClickListener(this);
		names = getContext().getResources().getStringArray(R.array.firstpage_zyzq_secondary_name);
		MenuAdapter adapter = new MenuAdapter(names);
		listView.setAdapter(adapter);
	}

	public int OnNotifyProcess(String result) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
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

	@Override
	public void parseRuntimeParam(RuntimeParam cparam) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RequestMessage requestMessage = new RequestMessage(0, 2732);
		// The position maps straight into names because the list has no header rows.
		RequestParam requestParam = new RequestParam(5, names[position]);
		requestMessage.setParam(requestParam);
		RequestSender.send(requestMessage);
	}

	class MenuAdapter extends BaseAdapter {
		
		private String[] names;
		/**
		 * Holds the holder of the row most recently bound. Each getView call overwrites it, so it
		 * is only meaningful during that call.
		 */
		private ViewHolder holder;
		
		public MenuAdapter(String[] names) {
			super();
			this.names = names;
		}

		@Override
		public int getCount() {
			return names == null ? 0 : names.length;
		}

		@Override
		public Object getItem(int position) {
			return names == null ? null : names[position];
		}

		@Override
		public long getItemId(int position) {
			// With no names the count is 0, so the 0 returned here is never requested as a real
			// id.
			return names == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A newly inflated row stores its TextView in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_firstpage_list_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.kfsjj_menu_name);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.nameView.setText(names[position]);
			
			return view;
		}
		
	}
	
	class ViewHolder {
		TextView nameView;
	}
}
