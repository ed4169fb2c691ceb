/*
 * A container page with no content of its own. Its title is a text view built by ViewFactory with
 * the left button hidden, and it asks for the bottom bar to be shown. Every lifecycle and
 * container callback is empty, OnNotifyProcess returns 0 and menu selections are never consumed.
 */
package com.evtanix.android.component.qs.huajin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;

public class JQQD extends LinearLayout implements ComponentLifecycle,
		ComponentContainerListener {

	public JQQD(Context context) {
		super(context);
	}

	public JQQD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String arg0) {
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
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public TitleStruct getTitleStruct() {
		// A new title is built on each call. Only the middle view and left-button visibility are
		// set, and everything else keeps TitleStruct's defaults.
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setMiddleView(ViewFactory.createTitleView(getContext(), "示例公司"));
		titleStruct.setLeftVisible(false);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

}
