/*
 * Click handler whose only step is calling performQuery on the query it was built with.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionWeiTuoQuery;

public class QueryClickListener implements View.OnClickListener {
	final StockOptionWeiTuoQuery query;

	public QueryClickListener(StockOptionWeiTuoQuery q) {
		this.query = q;
	}

	@Override
	public void onClick(View v) {
		StockOptionWeiTuoQuery.performQuery(this.query);
	}
}
