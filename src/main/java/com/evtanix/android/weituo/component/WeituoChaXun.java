/*
 * Shows a list of query menu entries built from two parallel resource arrays of titles and page
 * ids. Entries with page id 0 are section headers and are disabled; every other entry is drawn as
 * a ListMenuItem row. Each time it comes to the foreground, it sends a login request if the user
 * is not logged in. It then reapplies the themed background and installs a new item-click
 * listener.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.view.ListMenuItem.MenuItemData;
import com.evtanix.optimize.ChaXunItemClickListener;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.TitleStructs;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class WeituoChaXun extends ListView implements ComponentLifecycle,
	ComponentContainerListener
{

	public WeituoChaXun(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoChaXun(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The menu is built once, when inflation finishes.
		initMenuItems();
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
		}
		applyBackgroundColor();
		// A new listener replaces the previous one on every foreground.
		this.setOnItemClickListener(new ChaXunItemClickListener(this));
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
	public void parseRuntimeParam(RuntimeParam param) {
	}

	/**
	 * Sends login request 2602 with its flag set to false and shows nothing to the user.
	 */
	private void requestLogin() {
		RequestMessage request = new RequestMessage(0, 2602);
		request.setFlag(false);
		RequestSender.send(request);
	}

	private void applyBackgroundColor() {
		// The color is read again on each foreground, so a theme change shows the next time the
		// page returns.
		int color = ThemeUtils.getColor(getContext(), R.color.global_bg);

		setBackgroundColor(color);
	}

	public ItemAdapter adapter;

	/**
	 * Both arrays are indexed by the title count, so the page-id array needs at least as many
	 * entries as the titles.
	 */
	private void initMenuItems() {
		Resources res = getContext().getResources();
		chaxunPageTitle = res.getStringArray(R.array.weituo_host_chaxun_item_names);
		chaxunPageId = res.getIntArray(R.array.weituo_host_chaxun_item_pageids);
		ListMenuItem.MenuItemData[] itemDatas = new ListMenuItem.MenuItemData[chaxunPageTitle.length];
		for (int i = 0; i < itemDatas.length; i++) {
			MenuItemData item = new ListMenuItem.MenuItemData(
				chaxunPageTitle[i], -1, chaxunPageId[i], false);
			itemDatas[i] = item;
		}

		adapter = new ItemAdapter();
		setAdapter(adapter);
		adapter.setItems(itemDatas);
	}

	public class ItemAdapter extends BaseAdapter {

		private ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();

		/**
		 * A null array is ignored; otherwise the entries are copied into a new list, so later
		 * changes to the array do not affect the rows.
		 */
		public void setItems(MenuItemData[] datas) {
			if (datas != null) {
				ArrayList<MenuItemData> list = new ArrayList<MenuItemData>();
				for (int i = 0; i < datas.length; i++) {
					list.add(datas[i]);
				}
				items = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// items with page id 0 are section titles and cannot be clicked
		@Override
		public boolean isEnabled(int position) {
			return items.get(position).pageId != 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ListMenuItem.MenuItemData item = items.get(position);

			// Header rows are inflated fresh every time and never reuse convertView.
			if (item.pageId == 0) {
				LayoutInflater inflater = LayoutInflater
					.from(getContext());
				LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.view_teji_title_label, null);

				TextView title = (TextView) layout
					.findViewById(R.id.teji_title_label);
				title.setText(item.title);
				view = layout;
				view.setTag(position + "");
				return view;
			}

			LayoutInflater inflater = LayoutInflater.from(getContext());
			ListMenuItem listMenuItem = null;
			if (view == null) {
				view = inflater.inflate(R.layout.view_list_menu_item, null);
				listMenuItem = (ListMenuItem) view;
			}
			else {
				// A recycled view can be a header layout, so it is reused only when it is a
				// ListMenuItem and otherwise inflated anew.
				if (view instanceof ListMenuItem) {
					listMenuItem = (ListMenuItem) view;
				}
				else {
					view = inflater.inflate(R.layout.view_list_menu_item,
						null);
					listMenuItem = (ListMenuItem) view;
				}
			}
			listMenuItem.setTag(position + "");
			listMenuItem.setValue(items.get(position));
			return view;
		}

	}

	/**
	 * Filled by initMenuItems from resources; parallel to chaxunPageTitle.
	 */
	public int[] chaxunPageId;

	public String[] chaxunPageTitle;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public TitleStruct getTitleStruct() {
		return TitleStructs.getChaXunTitle();
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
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
