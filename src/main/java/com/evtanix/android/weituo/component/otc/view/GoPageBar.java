/*
 * Lays out a grid of BarItem entries, one cell per item, with a column count and cell layout
 * picked from two integer config flags. Cells are built by GoPageBarAdapter, and taps go to
 * GoPageBarItemClickListener.
 */
package com.evtanix.android.weituo.component.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import com.evtanix.optimize.GoPageBarAdapter;
import com.evtanix.optimize.GoPageBarItemClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

import java.util.List;

public class GoPageBar extends GridView {
	public GoPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void init(Context context, List<BarItem> items) {
		// A null or empty list returns before any adapter or listener is set, so the grid stays
		// empty.
		if ((items == null) || (items.size() <= 0)) {
			return;
		}
		// When the flag equals 10000, the grid wraps at 5 columns; otherwise every item sits in a
		// single row, for example 3 items give 3 columns.
		if (RequestSender.getConfig().getInt("otc_for_kcbp", 0) == 10000) {
			setNumColumns(5);
		} else {
			setNumColumns(items.size());
		}
		// The hx cell layout is used only when wt_otc_is_hx is exactly 10000.
		int i = RequestSender.getConfig().getInt("wt_otc_is_hx", 0) == 10000
				? R.layout.view_otc_bar_hx : R.layout.view_otc_bar;
		setGravity(Gravity.CENTER);
		setAdapter(new GoPageBarAdapter(this, context, i, items));
		setOnItemClickListener(new GoPageBarItemClickListener(this));
	}

	public static class BarItem {
		public String label = "";
		/**
		 * Both codes default to -1 until the caller fills them in.
		 */
		public int subCode = -1;
		public int typeCode = -1;
	}
}
