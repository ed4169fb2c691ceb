/*
 * Shows a page with an image-and-text description and three buttons, and each button sends a
 * request message when tapped. After inflation, initViews wires the buttons to this view's click
 * handler. It then fills the description views through DisplayUtil, using the window's default
 * display. onClick builds one RequestMessage per tap and gives it a function id that depends on
 * the button before sending it. The lifecycle and container hooks do nothing.
 */
package com.evtanix.android.component.xinan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DisplayUtil;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

public class JDZFxntykXiNan extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, ComponentLifecycle, ComponentContainerListener {
	
	private Button activateButton;
	private Button loginButton;
	private Button applyButton;
	
	public JDZFxntykXiNan(Context context) {
		super(context);
	}

	public JDZFxntykXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		// Runs the LinearLayout finish-inflate step before the children are looked up by id.
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		applyButton = (Button) findViewById(R.id.jdz_fxntyk_sq);
		activateButton = (Button) findViewById(R.id.jdz_fxntyk_jh);
		loginButton = (Button) findViewById(R.id.jdz_fxntyk_dl);
		activateButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		
		ImageView thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
		TextView messageView = (TextView) findViewById(R.id.message_view);
		// Casting the context to Activity requires this view to be created with an Activity
		// context; any other context throws ClassCastException here.
		DisplayUtil.setupDisplay(getResources().getString(R.string.jdz_fxntyk_sm), thumbnailView,
				messageView, ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay());
	}
	
	public int OnNotifyProcess(String action) {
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
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every tap builds a message from 0 and 5028, and each matched button then sets its own
		// function id: apply 5030, activate 5032, login 2602. A click from any other view builds
		// the message but sends nothing.
		RequestMessage msg = new RequestMessage(0, 5028);
		if (id == R.id.jdz_fxntyk_sq) {
			msg.setFunctionId(5030);
			RequestSender.send(msg);
		}else if (id == R.id.jdz_fxntyk_jh) {
			msg.setFunctionId(5032);
			RequestSender.send(msg);
		}else if(id == R.id.jdz_fxntyk_dl) {
			msg.setFunctionId(2602);
			RequestSender.send(msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}
}
