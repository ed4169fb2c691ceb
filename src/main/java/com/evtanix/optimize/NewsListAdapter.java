/*
 * Feeds a list view with forum items, and each row shows an item's title and its formatted publish
 * time. The whole list is swapped through setItems, which also tells the view to redraw; getCount
 * treats a null list as empty.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater ;
	private List<ForumItem> items = new ArrayList<ForumItem>();
	
	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}
	
	/**
	 * 构造适配器
	 * @param ctx
	 */
	public NewsListAdapter(Context ctx){
		inflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * 设置新闻列表并更新其内容
	 * @param items
	 */
	public void setItems(List<ForumItem> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取新闻数量
	 */
	@Override
	public int getCount() {
		return items!= null ? items.size() : 0;
	}

	/**
	 * 获取指定位置的新闻项
	 * @param position 指定位置 从0开始
	 * @return 对应的新闻项 如果没有则返回null
	 */
	public ForumItem itemAt(int position){
		// Only a null list yields null; a non-null list still throws for a position outside its
		// range.
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置类型列表项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if( convertView == null){
			// A row is built only when no recycled view is passed in. Its two text views are
			// looked up once and kept in the holder stored as the view's tag, so reused rows skip
			// findViewById.
			convertView = inflater.inflate(R.layout.view_message_xinan_item, null);

			holder  = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
			holder.sourceView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		/*更新数据*/
		holder.titleView.setText(items.get(position).getTitle());
		// The second text view shows the publish time run through DateFormatUtil, not a source
		// name.
		holder.sourceView.setText(DateFormatUtil.format(items.get(position).getPublishTime()));
		
		return convertView;
	}

	/**
	 * 列表项视图缓存对象
	 */
	static class ViewHolder{
		TextView titleView;
		TextView sourceView;
	}
}
