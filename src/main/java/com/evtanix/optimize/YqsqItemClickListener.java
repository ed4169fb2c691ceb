/*
 * Click handler for one row of a Yqsq selection list. It hands a YqsqItemSelectTask to the page's
 * post method, and that task reads the holder and row position kept here.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanYqsq;

public class YqsqItemClickListener implements View.OnClickListener {
	final WeituoMicroloanYqsq.ItemHolder holder;
	final int position;
	public YqsqItemClickListener(WeituoMicroloanYqsq.ItemHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		holder.yqsq.post(new YqsqItemSelectTask(this));
	}
}
