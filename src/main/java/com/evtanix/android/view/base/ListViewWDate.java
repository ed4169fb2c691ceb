/*
 * A layout that pairs a Date2Select date-range picker with a requestable list child and sends list
 * requests keyed by the chosen dates. At construction, XML attributes supply the frame ID and the
 * list's page ID. After inflation, bindViews finds the list and the picker by ID and registers a
 * DateQueryListener on the picker. request() and the static requestByDate both end in sendRequest,
 * which packs the two dates with CryptoHelper and asks the list child to send them. The
 * foreground, background and remove callbacks are forwarded to the list child after the base class
 * handles them.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.Date2Select;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.optimize.CryptoHelper;
import com.evtanix.optimize.DateQueryListener;
import com.evtanix.optimize.RequestableView;
import com.evtanix.plat.android.R;

/**
 * 带日期选择的ListView
 */
public class ListViewWDate extends MLinearLayout {
	/**
	 * ListView请求使用的页面ID
	 */
	public int LV_PAGE_ID = -1;
	/**
	 * Set only when the list child implements ComponentLifecycle, yet the lifecycle overrides
	 * below call it without a null check.
	 */
	private ComponentLifecycle lifecycleView;
	private Date2Select dateSelect;
	/**
	 * Set only when the list child implements RequestableView; while it is null, sendRequest does
	 * nothing.
	 */
	RequestableView listView;

    /**
     * 发送两个日期的请求
     * @param listViewWDate
     * @param beginDate
     * @param endDate
     */
	public static void requestByDate(ListViewWDate listViewWDate, String beginDate,
			String endDate) {
		listViewWDate.sendRequest(beginDate, endDate);
	}

	/**
	 * 构建ListViewWDate
	 * @param context
	 * @param attrs
	 */
    public ListViewWDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

    /**
     * Left empty; the base onFinishInflate calls this before bindViews, so the child views are not
     * bound at that point.
     */
    @Override
	public void initRequest() {

	}

    /**
     * 读取FRAME_ID、ListView的页面ID
     * @param context
     * @param attrs
     */
	private void applyAttributes(Context context, AttributeSet attrs) {
		// Without attributes, FRAME_ID keeps the base default and LV_PAGE_ID stays -1.
		if (context == null || attrs == null) {
			return;
		}
		TypedArray array = context.obtainStyledAttributes(
				attrs, R.styleable.ListViewWDate);
		// Attribute index 0 gives the frame ID and index 1 the list page ID, each with a default
		// if missing.
		FRAME_ID = array.getInteger(0, 3640);
		LV_PAGE_ID = array.getInteger(1, -1);
		array.recycle();
	}

	@Override
	public void onFinishInflate() {
		// super runs first (background and initRequest), then the child views are looked up.
		super.onFinishInflate();
		bindViews();
	}

    /**
     * 获取组件实例
     */
	private void bindViews() {
		View view = findViewById(R.id.list_view_w_date);
		if(view instanceof RequestableView) {
			listView = (RequestableView) view;
		}
		if(view instanceof ComponentLifecycle) {
			lifecycleView = (ComponentLifecycle) view;
		}
		dateSelect = (Date2Select) this
				.findViewById(R.id.date2_select);
		dateSelect.setDefaultDate(0);
		dateSelect.registerOnQueryListener(new DateQueryListener(this));
	}

	@Override
	public void request() {
		sendRequest(dateSelect.getStartDate(),
				dateSelect.getEndDate());
	}

	/**
	 * Sends under this layout's FRAME_ID with LV_PAGE_ID, not PAGE_ID, through the list child's
	 * request0.
	 */
	private void sendRequest(String beginDate, String endDate) {
		if(listView != null){
			CryptoHelper creator = CryptoFactory.create();
			// The begin and end dates go under two separate keys, and build() turns them into the
			// request string.
			creator.put(36633, beginDate);
			creator.put(36634, endDate);
			listView.request0(FRAME_ID, LV_PAGE_ID, creator.build());
		}
	}

	@Override
	public void onForeground() {
		super.onForeground();
		lifecycleView.onForeground();
	}

	@Override
	public void onBackground() {
		super.onBackground();
		lifecycleView.onBackground();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		lifecycleView.onRemove();
	}

}
