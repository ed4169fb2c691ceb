/*
 * Builds the menu page that lists functions from two parallel resource arrays, titles and their
 * ids, and opens the function that is picked. The constructors wire nothing. onPageFinishInflate
 * calls initViews, which binds the back and message buttons, fills MenuAdapter with TitleItem rows
 * and gives focus to focusHoldView, so lifecycle calls that touch views need it to have run first.
 * An id of 0 marks a category heading: the adapter draws it with a heading layout and disables it,
 * and onItemClick sends no request for it. getTitleStruct uses the login parameters to decide
 * whether the title bar gets an intro button.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.IntroClickListener;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 上报首页
 *
 */
public class XinSBFirstPage extends LinearLayout implements View.OnClickListener , AdapterView.OnItemClickListener, ComponentLifecycle, ComponentContainerListener{

    private Button backButton;//返回按钮
    private ListView firstPageList;//上报功能列表
    private String[] titles;//功能标题
    private int[] titleIds;//功能ID
    private MenuAdapter adapter;//列表适配器
    private Button shortmessageButton;//短信按钮
    /**
     * Takes focus when the views are set up and again on each onForeground.
     */
    private EditText focusHoldView;//获取焦点控件


    public XinSBFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XinSBFirstPage(Context context) {
        super(context);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the back and message buttons are handled; any other view id falls through with no
        // action.
        int id = v.getId();
        switch(id){
            case R.id.back_btn:
                RequestSender.executeBackAction(new BrowserBackEvent(1));
                break;
            case R.id.shortmessage_btn://短信
            	RequestSender.executeRequest(new RequestMessage(1, 2958));
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The adapter only holds TitleItem objects, so this cast matches what getItem returns.
    	TitleItem title = (TitleItem)adapter.getItem(position);
                    
		int mid = title.id;
		// The request is built before the check but only sent for a nonzero id, so a heading row
		// does nothing even if a click reaches it.
		RequestMessage request = new RequestMessage(0, mid);
		// id为0的是分类标题，不响应
		if (mid != 0) {
			RequestSender.executeRequest(request);
		}
        
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#onPageFinishInflate()
     */
    @Override
    public void onPageFinishInflate() {
        initViews();// 初始化视图
    }

    public int OnNotifyProcess(String visiblecolums) {
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#onBackground()
     */
    @Override
    public void onBackground() {

    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#onForeground()
     */
    @Override
    public void onForeground() {
        // focusHoldView is assigned in initViews, so this needs onPageFinishInflate to have run
        // first.
        focusHoldView.requestFocus();
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#onRemove()
     */
    @Override
    public void onRemove() {


    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#onActivity()
     */
    @Override
    public void onActivity() {


    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#lock()
     */
    @Override
    public void lock() {


    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentLifecycle#unlock()
     */
    @Override
    public void unlock() {


    }

    /*
     * (non-Javadoc)
     * @see
     * com.evtanix.optimize.ComponentLifecycle#parseRuntimeParam(com.evtanix.optimize
     * .RuntimeParam)
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }
            
    /**
     * 初始化view
     */
    private void initViews(){
    	//返回按钮
        backButton = (Button)findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        shortmessageButton = (Button)findViewById(R.id.shortmessage_btn);
        shortmessageButton.setOnClickListener(this);
        
        firstPageList = (ListView)findViewById(R.id.gfbjzr_firstpage_lv);
        firstPageList.setOnItemClickListener(this);
        //取出功能名称
        Resources resources = getContext().getResources();
        // titles and titleIds are paired by index, and entry i of both becomes one TitleItem; the
        // count comes from titles, so the id array must be at least as long, or, for example, 4
        // titles with 3 ids throws at i = 3.
        titles = resources.getStringArray(R.array.gfbjzr_firstpage_title);
        titleIds = resources.getIntArray(R.array.gfbjzr_firstpage_id);
        int len = titles.length;
        TitleItem[] title = new TitleItem[len];
        for (int i = 0; i < len; i ++) {
            title[i] = new TitleItem(titles[i], titleIds[i]);
        }
        // setItems copies the array into a new list and notifies the list, so the adapter is
        // filled before it is attached.
        adapter = new MenuAdapter();
        adapter.setItems(title);
        firstPageList.setAdapter(adapter);
        
        focusHoldView = (EditText) findViewById(R.id.focus_hold_view);
        focusHoldView.requestFocus();
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go straight to LinearLayout unchanged.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public TitleStruct getTitleStruct(){
        // Reads the qsid value from the logged-in user's login parameter string.
        String qsid = new QueryStringParser(SessionManager.getInstance().getUserInfo().getLoginParams()).getValue("qsid");

        // qsid 166 returns no title structure. Every other value, including a missing one, gets a
        // right-hand 介绍 text view whose clicks go to IntroClickListener.
        if("166".equals(qsid)){
        	return null;
        }else{
            TitleStruct mTitleStruct = new TitleStruct();
            View v = ViewFactory.createTitleBarTextView(getContext(), "介绍");
            v.setOnClickListener(new IntroClickListener(this));
            mTitleStruct.setRightView(v);
            return mTitleStruct;
        }
    }   

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentContainerListener#onComponentContainerForeground()
     */
    @Override
    public void onComponentContainerForeground() {
		
	}

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentContainerListener#onComponentContainerBackground()
     */
    @Override
    public void onComponentContainerBackground() {
		
	}

    /*
     * (non-Javadoc)
     * @see com.evtanix.optimize.ComponentContainerListener#onComponentContainerRemove()
     */
    @Override
    public void onComponentContainerRemove() {
		
	}

    
    /**
     * 保存标题和id
     */
    class TitleItem {
        public String title;
        /**
         * This is the function id sent on click; 0 marks a heading row that is neither enabled nor
         * clickable.
         */
        public int id;
        public TitleItem(String t, int i) {
            title = t;
            id = i;
        }
    }


    /**
     * 菜单列表
     * @ClassName MenuAdapter
     */
    class MenuAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until setItems receives an array.
         */
        private ArrayList<TitleItem> items;
        
        private MenuAdapter(){
            this.items = new ArrayList<TitleItem>();
        }

        /**
         * 设置列表数据
         * @param array
         */
        public void setItems(TitleItem [] array) {
            // A null array is ignored, and the current items and display stay as they are.
            if (array != null) {
                ArrayList<TitleItem> array_lst = new ArrayList<TitleItem>();
                for (int i = 0; i < array.length; i ++) {
                    array_lst.add(array[i]);
                }
                items = array_lst;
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
        //小分类时为false是否响应
        @Override
        public boolean isEnabled(int position) {
            // Returning false for id 0 stops heading rows from being selected or clicked in the
            // ListView.
            TitleItem item = items.get(position);
            return item.id != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleItem title = items.get(position);
            LinearLayout rowLayout ;
            // Each call inflates a new row. Id 0 gets the heading layout, tagged with its position
            // as a string such as "3"; any other id gets the menu item layout.
            if(title.id == 0){//标题区域
                
                rowLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
                TextView titleName = (TextView) rowLayout.findViewById(R.id.teji_title_label);
                titleName.setText(title.title);
                rowLayout.setTag(position+"");
                
            }else{//列表项
                rowLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_firstpage_list_item, null);
            
                TextView tv = (TextView)rowLayout.findViewById(R.id.kfsjj_menu_name);
                tv.setText(title.title);
            }
            return rowLayout;
        }
        
    }
}
