/*
 * Wraps a list page in the pull-to-refresh view and passes refreshing on to that page. When the
 * base view asks for its refreshable view and listType is XINAN_YHLC, it inflates page_mrjx. If
 * that view is a NewsBase, it is kept and given a back reference, and it is returned only if it is
 * also a ListView, otherwise null. A pull calls requestWhenPullToFresh on the kept page whatever
 * kind it reports, and load-more is switched off after inflation.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.NewsBase;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;

public class XNFinancePullToRefreshComponent extends
		PullToRefreshExpandableListView implements PullToRefreshExpandableListView.OnRefreshListener,ComponentContainerListener  {
	
	private NewsBase newsView;
	//理财列表类型
	public static final int XINAN_YHLC = 10;

	/**
	 * A millisecond timestamp set through setmRequestTimeBefore. Until it is set it stays 0, which
	 * getLastRequstTime formats as the epoch in the device's time zone.
	 */
	private long lastRequestTime = 0;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public XNFinancePullToRefreshComponent(Context context, int arg1) {
		super(context, arg1);

	}

	/**
	 * @Description: 构造函数
	 * @param context
	 *            上下文
	 * @param attrs
	 */
	public XNFinancePullToRefreshComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @Description:构造函数
	 * @param context
	 *            上下文
	 */
	public XNFinancePullToRefreshComponent(Context context) {
		super(context);
	}
	

	/**
	 * @see android.view.View#onFinishInflate()
	 */

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setOnRefreshListener(this);
		loadMoreEnabled = false;
	}

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		View view = null;
		// Any other listType leaves view null, so no page is kept and null is returned.
		switch (listType) {
		case XINAN_YHLC:
			view = inflate(getContext(), R.layout.page_mrjx, null);
			break;
		}
		if (view instanceof NewsBase) {
			newsView = (NewsBase) view;
			newsView.setPullToRefresh(this);
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	@Override
	public void onRefresh(int kind) {
		// instanceof is false for null, so a pull before a page was kept does nothing.
		if (newsView instanceof NewsBase)
			newsView.requestWhenPullToFresh();
	}

	/**
	 * 设置上次请求的时间
	 * 
	 * @param lastRequestTime
	 */
	public void setmRequestTimeBefore(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}


	@Override
	public String getLastRequstTime() {
		// Prefixes the label to a two-digit month and day plus a 24-hour hour and minute, with no
		// year.
		return "更新于："+timeFormat.format(lastRequestTime);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// Hidden title; getBottomVisiable below keeps the bottom bar shown.
		titleStruct.setVisible(false);
		return titleStruct;

	}

	@Override
	public boolean getBottomVisiable() {
		
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuitem) {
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
