/*
 * Lists technical indicators taken from TechManager and lets the user move entries from one list
 * into the other. On construction both lists and their names are copied from TechManager. Tapping
 * a row removes that name from displayList and secondaryNames and puts it at the front of
 * primaryNames. Nothing is written back until the container removes the component. Then, if
 * anything moved, the names in primaryNames are resolved to TechItems and saved together with the
 * remaining secondaryTechs.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.AddTechInitRunnable;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.TechAddClickListener;
import com.evtanix.optimize.TechManager;
import com.evtanix.optimize.TechManager.TechInfo;
import com.evtanix.optimize.TechManager.TechItem;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AddTech extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener,ComponentContainerListener {

	/**
	 * 是否有变化。初始化为false
	 */
	private boolean changed = false;

	/**
	 * 已显示的技术指标
	 */
	private LinkedList<TechItem> primaryTechs;
	/**
	 * 隐藏的技术指标
	 */
	private LinkedList<TechItem> secondaryTechs;

	/**
	 * 已显示的技术指标名称
	 */
	private LinkedList<String> primaryNames;
	/**
	 * 隐藏的技术指标名称
	 */
	private LinkedList<String> secondaryNames;

	/**
	 * 隐藏指标名称队列
	 */
	private ArrayList<String> displayList;

	private ListView listView;

	private TechAdapter adapter;

	/**
	 * 技术指标Map
	 */
	private HashMap<String, TechInfo> techMap;

	public AddTech(Context context) {
		super(context);
		initData();
	}

	// xml布局时调用的构造方法
	public AddTech(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	/**
	 * Copies the manager's lists into new LinkedLists, so moves made here only change these copies
	 * until saved. primaryTechs comes from getAllTechs and secondaryTechs from getAddedTechs.
	 */
	private void initData() {
		TechManager manager = TechManager.getInstance();

		primaryTechs = new LinkedList<TechItem>();
		primaryTechs.addAll(manager.getAllTechs());

		secondaryTechs = new LinkedList<TechItem>();
		secondaryTechs.addAll(manager.getAddedTechs());

		primaryNames = new LinkedList<String>();
		secondaryNames = new LinkedList<String>();

		collectNames(primaryTechs, primaryNames);
		collectNames(secondaryTechs, secondaryNames);

		techMap = manager.getTechMap();
	}

	/**
	 * 将list队列中技术指标的名称全部提取出来放入names队列中。
	 */
	private void collectNames(LinkedList<TechItem> list, LinkedList<String> names) {
		// A null or empty list adds no names.
		if (list != null && list.size() > 0) {
			for (TechItem tech : list) {
				names.add(tech.getName());
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(ThemeUtils.getColor(getContext(),
				R.color.global_bg));
		// The inflated layout must contain a ListView with id hide_list.
		listView = (ListView) findViewById(R.id.hide_list);
		listView.setSelector(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		adapter = new TechAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(),
				R.color.list_divide_color)));
		listView.setDividerHeight(1);

		// Rows are removed by position from displayList but by value from secondaryNames, which is
		// why they are kept as separate lists.
		displayList = new ArrayList<String>();

		for (int i = 0; i < secondaryNames.size(); i++) {
			displayList.add(secondaryNames.get(i));
		}
		post(new AddTechInitRunnable(this));
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Example: displayList is [A, B, C] and position 1 is tapped. B is removed from displayList,
	 * the first B is dropped from secondaryNames, and B becomes the first entry of primaryNames;
	 * the list then shows A and C. If a name repeats, only its first occurrence leaves
	 * secondaryNames.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		changed = true;
		String removeName = displayList.remove(position);
		secondaryNames.remove(removeName);
		primaryNames.addFirst(removeName);
		adapter.notifyDataSetChanged();
	}

	/**
	 * TechListView的Adapter
	 * 
	 */
	public class TechAdapter extends BaseAdapter {

		TechAdapter() {
		}

		@Override
		public int getCount() {
			return displayList != null ? displayList.size() : 0;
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
			// Rows are recycled, and every field is set again on each call, so a reused view does
			// not keep a previous row's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_add_tech, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.name);
			tv.setTextColor(ThemeUtils.getColor(getContext(),
					R.color.hangqing_xuangu_rukou_textcolor));
			// Each name in displayList must have an entry in techMap, because the display name is
			// read without a null check.
			String displayName = techMap.get(displayList.get(position))
					.getDisplayName();
			tv.setText(displayName);

			ImageView button = (ImageView) convertView
					.findViewById(R.id.add_button);
			button.setBackgroundResource((ThemeUtils.getDrawableRes(
					getContext(), R.drawable.add_tech_button)));
			button.setClickable(true);

			// A new listener is attached on every call, carrying this row's position.
			button.setOnClickListener(new TechAddClickListener(this,position));

			return convertView;
		}
	}

	@Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

	/**
	 * Saves only when a row was moved. Each name in primaryNames is resolved in order: from
	 * secondaryTechs if present there (and removed from it), otherwise from primaryTechs. Example:
	 * primaryNames [B, X], with B moved from secondary, gives removedTechs [B, X] and
	 * secondaryTechs without B.
	 */
	@Override
	public void onComponentContainerRemove() {
		LinkedList<TechItem> removedTechs = new LinkedList<TechItem>();
		// 已显示的技术指标名称
		LinkedList<String> removedNames = primaryNames;
		Iterator<String> iterator = removedNames.iterator();
		if (changed) {
			// If the data manager is absent, only the changed flag is skipped; the techs are still
			// saved.
			DataManager dm =  RequestSender.getDataManager();
			if(dm!=null){
				dm.setTechListChanged(true);
			}
			while (iterator.hasNext()) {
				String name = iterator.next();
				if (!TechManager.containsTech(secondaryTechs, name)) {
					removedTechs.add(TechManager.findTech(primaryTechs, name));
				} else {
					removedTechs.add(TechManager.findTech(secondaryTechs, name));
					secondaryTechs.remove(TechManager.findTech(secondaryTechs, name));
				}
			}
			TechManager.getInstance().saveTechs(removedTechs, secondaryTechs);
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
