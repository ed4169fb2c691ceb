/*
 * Scroll container whose scroll positions come from one point, the top of the stock list view
 * measured inside this view. initViewTops adds up getTop values from that view upward and caches
 * the sum in viewTops. The embedded ListView4ScrollView reports through setScrollAble whether it
 * wants touches, and this view stops or lets its parents intercept to match. Touches are swallowed
 * without scrolling while the list holds two items or fewer.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.huaxin.ListView4ScrollView;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.android.view.HexinBaseLayout;
import com.evtanix.plat.android.R;

public class TransactionScrollView extends AbstractScrollView implements
		ListView4ScrollView.ScrollAbleListener {

	private View stockListView;
	private ListView4ScrollView stockCodeList;
	/**
	 * Running total used only while accumulateTop climbs the view tree.
	 */
	int topOffset = 0;

	public TransactionScrollView(Context context) {
		super(context);
	}

	public TransactionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransactionScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		stockListView = findViewById(R.id.stock_list);
		stockCodeList = (ListView4ScrollView) findViewById(R.id.stockcodelist);
		stockCodeList.setFocusable(false);
		stockCodeList.registerLister(this);
	}

	public void setListViewContainerLayoutId(int id) {
		try {
			stockListView = findViewById(id);
			// Clearing the cache makes the next initViewTops measure the newly chosen container.
			viewTops = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println(stockCodeList.getCount() + "~~~~~~~~~~~~~~~~~~" + stockCodeList.getHeight()
				+ getChildCount() + getMeasuredHeight());
		// Returns true, so short lists consume the gesture and the view does not scroll.
		if (stockCodeList.getCount() <= 2) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public int[] initViewTops() {
		// Computed once and then cached. It is recomputed only after setListViewContainerLayoutId
		// clears viewTops.
		if (viewTops == null) {
			viewTops = new int[1];
			viewTops[0] = getTopOfTabLayout();
		}
		return viewTops;
	}

	@Override
	public void showTopView(int indx) {
		if (getParent() instanceof WeiTuoActionbarFrame) {
			WeiTuoActionbarFrame fileLayout = (WeiTuoActionbarFrame) getParent();
		}
	}

	@Override
	public void dismissTopView(int indx) {
		if (getParent() instanceof WeiTuoActionbarFrame) {
			WeiTuoActionbarFrame fileLayout = (WeiTuoActionbarFrame) getParent();
		}
	}

	private int getTopOfTabLayout() {
		this.topOffset = 0;
		if (stockListView != null) {
			accumulateTop(stockListView);
		}
		return this.topOffset;
	}

	// 逐级累加父控件的top，直到本控件或HexinBaseLayout
	private void accumulateTop(View stockListView) {
		// Example: a list at top 10 inside a layout at top 40 whose parent is this view gives 10 +
		// 40 = 50. The climb stops at the first TransactionScrollView or HexinBaseLayout parent.
		this.topOffset += stockListView.getTop();
		if (!((stockListView.getParent() instanceof TransactionScrollView)||(stockListView.getParent() instanceof HexinBaseLayout))) {
			accumulateTop((View) stockListView.getParent());
		}
	}

	@Override
	public void setScrollAble(boolean scrollAble) {
		// When the list cannot scroll, parents are told not to intercept, so the list keeps the
		// touch stream.
		requestDisallowInterceptTouchEvent(!scrollAble);
	}
}
