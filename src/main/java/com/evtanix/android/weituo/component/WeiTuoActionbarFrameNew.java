/*
 * RelativeLayout base class that fills in container, menu and spinner-selection callbacks with
 * defaults. Menu items are not consumed, the bottom area is reported as hidden, and no title
 * structure is supplied. Key events pass through to the standard handling. It has no onRemove hook
 * and no shared static state, so subclasses keep whatever per-frame state they need themselves.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;

public class WeiTuoActionbarFrameNew extends RelativeLayout implements
		AdapterView.OnItemSelectedListener, ComponentContainerListener {

	public WeiTuoActionbarFrameNew(Context context) {
		super(context);

	}

	public WeiTuoActionbarFrameNew(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		
	}

	public WeiTuoActionbarFrameNew(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}


	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	};

	@Override
	public void onComponentContainerBackground() {
	};

	/*
	 * 默认处理方法
	 * 
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates so subclasses can override onKeyDown and still fall back to normal key
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
