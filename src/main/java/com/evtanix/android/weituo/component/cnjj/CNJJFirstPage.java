/*
 * Shows a menu list built from two parallel resource arrays, titles and ids, and turns a tap on a
 * row into a navigation request. initList runs from onPageFinishInflate. It pairs each title with
 * the id at the same index into ListItem objects and hands them to ItemAdapter. Rows with id 0 are
 * section headers: the adapter disables them and draws them with a label layout. A tap on any
 * other row builds a RequestMessage from its id, maps some ids onto a shared target page, and
 * passes it to RequestSender.
 */
package com.evtanix.android.weituo.component.cnjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class CNJJFirstPage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,ComponentLifecycle,ComponentContainerListener{
	
    private String[] titles;
	private int[] ids;
    private ListView listView;
    private ItemAdapter adapter;

	public CNJJFirstPage(Context context) {
        super(context);
    }

    public CNJJFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The tapped row's ListItem is read back from the adapter by position. Ids 3053 and 3055 both
     * open page 3053, and ids 3620 and 3621 both open page 3620; each carries the whole ListItem
     * as a type-5 parameter, so the target can tell which entry was picked. Id 2981 opens page
     * 2971 with the boxed id as its parameter. Any other nonzero id is sent unchanged.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	ItemAdapter _a = adapter;
    	ListItem _item = (ListItem) _a.getItem(position);
    	int _id = _item.id;
    	RequestMessage _rm = new RequestMessage(0,_id);
    	switch (_id) {
		// Header rows send nothing; isEnabled also keeps them from being clicked.
		case 0:
			break;
		case 3055:
		case 3053:
		{
			 _rm.setPageId(3053);
			 _rm.setParam(new RequestParam(5, _item));
			 RequestSender.sendAction(_rm);
		}
			break;
		case 3620:
		case 3621:
		{
			_rm.setPageId(3620);
			_rm.setParam(new RequestParam(5,_item));
			 RequestSender.sendAction(_rm);
		}
			break;
		case 2981:
			_rm.setParam(new RequestParam(5, Integer.valueOf(_id)));
			_rm.setPageId(2971);
			RequestSender.sendAction(_rm);
			break;
		default:
			RequestSender.sendAction(_rm);
			break;
		}
   }
    
    public void onPageFinishInflate() {
    	initList();
    }
    
    public int OnNotifyProcess(String arg0) {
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
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}
	
	/**
	 * Must run after inflation, since the ListView is found by id. The id array needs at least as
	 * many entries as the title array or the loop throws; extra ids are ignored. For example,
	 * three titles with ids {0, 3053, 2981} give one header and two items.
	 */
	private void initList() {
		listView = (ListView) findViewById(R.id.cnjj_firstpage_lv);
		listView.setOnItemClickListener(this);
		String[]  title = getContext().getResources().getStringArray(R.array.cnjj_firstpage_title);
		int[] _ids = getContext().getResources().getIntArray(R.array.cnjj_firstpage_id);
		this.titles = title;
		this.ids = _ids;
		int _len = this.titles.length;
		ListItem[] items = new ListItem[_len];
		for (int i =0 ; i< _len ; i++) {
		    items[i] = new ListItem(this.titles[i], this.ids[i]);
		}
		adapter = new ItemAdapter();
		adapter.setItems(items);
		listView.setAdapter(adapter);
		
	}
	
	public static class ListItem {
		public String title;
		public int id;
		public ListItem(String title, int id) {
			this.title = title;
			this.id = id;
		}
	}

	/**
	 * The item id also decides enablement and layout, so an id of 0 means a header row wherever it
	 * appears.
	 */
	class ItemAdapter extends BaseAdapter {
	    private ArrayList<ListItem> items;
	    private ItemAdapter() {
	        items = new ArrayList<ListItem>();
	    }

	    /**
	     * A null array keeps the current items. Otherwise the entries are copied into a new list
	     * and the view is told to redraw, so an empty array clears the list.
	     */
	    public void setItems(ListItem[] data) {
	        if (data != null) {
	            ArrayList<ListItem> dst = new ArrayList<ListItem>();
	            for (int i = 0; i < data.length; i++) {
	                dst.add(data[i]);
	            }
	            items = dst;
	            notifyDataSetChanged();
	        }
	    }

	    public int getCount() {
	        return items.size();
	    }

	    public Object getItem(int position) {
	        return items.get(position);
	    }

	    /**
	     * onItemClick reads the menu id from the ListItem, not from this value.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    public boolean isEnabled(int position) {
	        return items.get(position).id != 0;
	    }

	    /**
	     * A fresh view is inflated on every call instead of reusing convertView, so a header
	     * layout is never handed back for a normal row or the reverse. Header rows are also tagged
	     * with their position as a string.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LinearLayout layout = null;
	        ListItem item = items.get(position);
	        if (item.id == 0) {
	            layout = (LinearLayout) LayoutInflater.from(
	                    CNJJFirstPage.this.getContext()).inflate(
	                            R.layout.view_teji_title_label, null);
	            TextView tv = (TextView) layout.findViewById(R.id.teji_title_label);
	            tv.setText(item.title);
	            layout.setTag("" + position);
	        } else {
	            layout = (LinearLayout) LayoutInflater.from(
	                    CNJJFirstPage.this.getContext()).inflate(
	                            R.layout.view_kfsjj_firstpage_list_item, null);
	            TextView tv = (TextView) layout.findViewById(R.id.kfsjj_menu_name);
	            tv.setText(item.title);
	        }
	        return layout;
	    }
	}
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct _title = new TitleStruct();
		_title.setTitle(getResources().getString(R.string.cnjj_firstpage_title));
		return _title;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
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
