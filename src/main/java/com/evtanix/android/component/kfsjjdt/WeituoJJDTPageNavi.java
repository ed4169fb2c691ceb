/*
 * A navigation container whose only wiring is registering itself as the title-change listener of
 * the GGPriceButtonBarWeiTuo found as navi_buttonbar. Its click, lifecycle and changeTitle
 * callbacks are all empty, so it acts on nothing by itself.
 */
package com.evtanix.android.component.kfsjjdt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.GGPriceButtonBarWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

public class WeituoJJDTPageNavi extends LinearLayout implements View.OnClickListener,
		GGPriceButtonBarWeiTuo.ChengeTitleListrner, ComponentLifecycle {

	public static boolean hasClickMbtcx = false;

	private GGPriceButtonBarWeiTuo buttonBar;

	public WeituoJJDTPageNavi(Context context) {
		super(context);
	}

	public WeituoJJDTPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// super runs first, then initViews needs a navi_buttonbar child, or addChengeTitleListrner
		// throws NullPointerException.
		initViews();
	}

	private void initViews() {
		buttonBar = (GGPriceButtonBarWeiTuo) findViewById(R.id.navi_buttonbar);
		buttonBar.addChengeTitleListrner(this);
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String jsonStr) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void changeTitle(int index) {
	}
}
