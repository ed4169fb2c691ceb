/*
 * Displays a list whose data is requested once, when inflation finishes: onFinishInflate finds the
 * ListBase and asks it to refresh with the values 2609, 20508, 0 and null.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.ListBase;
import com.evtanix.plat.android.R;

/**
 * 今日成交
 *
 */
public class XinSBTodayDeal extends LinearLayout {
	
	/**
	 * 今日成交
	 */
	private ListBase listBase;
	public XinSBTodayDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public XinSBTodayDeal(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		listBase = (ListBase) findViewById(R.id.page_list_base);
		listBase.requestRefresh(2609, 20508, 0, null);
	}
}
