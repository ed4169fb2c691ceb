/*
 * Dismiss callback for the query-kind popup. It resets the arrow image to the themed
 * stock_option_arrow_right drawable for the query's context, then passes the dismissal on to the
 * query's own onDismiss.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.ggqq.StockOptionWeiTuoQuery;
import com.evtanix.plat.android.R;

public class OptionOrderQueryKindDismissListener implements PopupWindow.OnDismissListener {
	final StockOptionWeiTuoQuery query;

	public OptionOrderQueryKindDismissListener(StockOptionWeiTuoQuery q) {
		this.query = q;
	}

	@Override
	public void onDismiss() {
		StockOptionWeiTuoQuery.getArrowView(this.query).setImageResource(
				ThemeUtils.getThemeResource(this.query.getContext(),
						R.drawable.stock_option_arrow_right));
		this.query.onDismiss();
	}
}
