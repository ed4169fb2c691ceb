/*
 * Shows a single-choice list of text options, each drawn with a check image that marks the entry
 * at currentSelect. setData replaces the adapter's items from a Vector and re-checks the current
 * position. A click stores the position in currentSelect and then passes it to every registered
 * ItemClickListener. getView reads currentSelect, not ListView's own checked state, to choose
 * between the selected and unselected images, so setCurrentSelected and clicks drive the check
 * marks.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderList extends ListView implements AdapterView.OnItemClickListener{

	private OrderAdapter adapter;
	// 当前选中的位置
	private int currentSelect = 0;
	/**
	 * onItemClick iterates this list while holding its monitor.
	 */
	private List<ItemClickListener> clickListeners = new ArrayList<OrderList.ItemClickListener>();
	
	public OrderList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	public OrderList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	public OrderList(Context context) {
		super(context);
		initAdapter();
	}

	/**
	 * Every constructor calls this, so the adapter exists before any setData call.
	 */
	private void initAdapter(){
		adapter = new OrderAdapter();
		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setOnItemClickListener(this);
		this.setAdapter(adapter);
	}
	@Override
	protected void onFinishInflate (){
		super.onFinishInflate();
		// onFinishInflate only runs when the list is inflated from XML, so the themed divider is
		// applied only in that case.
		this.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(), R.color.wd_divider)));
		this.setDividerHeight(1);	
	}

	
	class OrderAdapter extends BaseAdapter{
		private ArrayList<OrderItem> items = 
	        new ArrayList<OrderItem>();
		@Override
		public Object getItem(int position) { 
			return getItemAt(position);
		} 
		
		public OrderAdapter(){
		}
		
		public void clearItems(){
			items.clear();
		}
		
        /**
         * Null items are skipped. Each add notifies observers, so loading n items triggers n
         * refreshes.
         */
        public void addItem(OrderItem item){
        	if(item == null)
        		return;
        	items.add(item);
    		notifyDataSetChanged();
        }
        
		@Override
		public int getCount() {
			return items.size();
		}

		public OrderItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever setData reorders the items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View stockView = convertView;
			TextView nameView = null;
			// The theme text colour and background are set only when a row is first inflated.
			// Recycled rows keep them.
			if (stockView == null) {
				stockView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item_single_choice_hight, null);
				nameView = (TextView) stockView.findViewById(R.id.text);
				nameView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
				stockView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_backgroud));
			}
			else{
				nameView = (TextView) stockView.findViewById(R.id.text);
			}
			ImageView imageView = (ImageView)stockView.findViewById(R.id.checkImg);
			nameView.setText(getItemAt(position).getText());
			// The check image follows currentSelect. For example, after setCurrentSelected(2), row
			// 2 shows the selected image the next time it is drawn.
			if(position == currentSelect){
				imageView.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.font_setting_select));
			}
			else{
				imageView.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
			}
			return stockView;
		}	
	}
	
	/**
	 * An empty Vector leaves the current items untouched instead of clearing the list.
	 */
	public void setData(Vector<OrderItem> orders){
		int newLen = orders.size();
		if(newLen > 0){
			adapter.clearItems();
			for(int i=0;i<newLen;i++){
				OrderItem item = orders.elementAt(i);
				adapter.addItem(item);
			}
			// Setting the adapter again resets the ListView state, after which the stored
			// currentSelect is re-checked.
			setAdapter(adapter);
			setItemChecked(currentSelect, true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the listeners run, so a listener calling getCurrentSelect sees the new
		// position.
		currentSelect = position;
		synchronized(this.clickListeners){
			if(clickListeners != null && !clickListeners.isEmpty()){
				for(ItemClickListener l:clickListeners){
					l.onItemClick2(position);
				}
			}
		}
	}

	public int getCurrentSelect() {
		return currentSelect;
	}
	
	public static interface ItemClickListener{
		public void onItemClick2(int position);
	}
	
	public static class OrderItem{
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
		
	}

	public void addClickListener(ItemClickListener l) {
		this.clickListeners.add(l);
	}

	public void removeListener() {
		this.clickListeners.clear();
	}

	/**
	 * Only updates the field. Nothing is redrawn until the adapter next renders rows.
	 */
	public void setCurrentSelected(int index) {
		this.currentSelect = index;
	}
}
