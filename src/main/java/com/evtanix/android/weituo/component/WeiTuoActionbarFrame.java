/*
 * Base RelativeLayout for trading frames, with default no-op handlers for component-container and
 * spinner-selection callbacks. getTitleStruct returns null and getBottomVisiable returns false
 * unless a subclass overrides them. Key presses go to the standard RelativeLayout handling.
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

public class WeiTuoActionbarFrame extends RelativeLayout implements AdapterView.OnItemSelectedListener,
		ComponentContainerListener {
	public WeiTuoActionbarFrame(Context context) {
		super(context);
	}

	public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoActionbarFrame(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * Subclasses override this to clean up on removal; TodayWeituo unregisters itself here.
	 */
	public void onRemove() {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * These are static, so every frame instance and subclass reads and writes the same
	 * lastPosition and curFrameid.
	 */
	public static int lastPosition = 0;
	public static int curFrameid = 0;
	public static final int BACKTOMAIRU = 1;
	public static final int BACKTOMAICHU = 2;
}
