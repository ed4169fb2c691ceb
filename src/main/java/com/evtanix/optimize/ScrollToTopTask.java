/*
 * Runnable that smoothly scrolls the transaction's parent to the top-left, but only when that
 * parent is a ScrollView; any other parent, or none, is left as it is.
 */
package com.evtanix.optimize;

import android.widget.ScrollView;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class ScrollToTopTask implements Runnable {
	final StockOptionTransaction transaction;

	public ScrollToTopTask(StockOptionTransaction tx) {
		this.transaction = tx;
	}

	@Override
	public void run() {
		if (this.transaction.getParent() instanceof ScrollView)
			((ScrollView) this.transaction.getParent()).smoothScrollTo(0, 0);
	}
}
