/*
 * Hosts a Browser view, found in the inflated layout, that loads a URL passed in as a runtime
 * parameter. parseRuntimeParam stores the URL. onForeground loads it and makes the browser the
 * title bar's back-on-top listener, and onBackground removes that listener again. onRemove
 * destroys the browser and drops the reference. The browser must be looked up in onFinishInflate
 * before onForeground or onRemove run, because both use it without a null check.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

/**
 * 显示传入URL的 webview
 *
 */
public class OperationWebView extends LinearLayout implements ComponentLifecycle, ComponentContainerListener{


    /**
     webview
     */
    private Browser browser;
    /**
     * 传递过来的URL
     */
    private String url;

    public OperationWebView(Context context) {
		this(context, null);
	}
    
	public OperationWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist. The cast requires the R.id.browser child to be a
        // Browser.
        browser = (Browser)findViewById(R.id.browser);
    }
    
    @Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String result) {
		return 0;
	}

	@Override
	public void onBackground() {
		if(RequestSender.getUiManager()!=null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		// An unset or empty URL skips only the load, so the back listener below is still
		// registered.
		if (null != url && url.length() > 0) {
		    browser.loadCustomerUrl(url);
		}
		
		// 响应后退按钮
		if(RequestSender.getUiManager()!=null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
		}
	}

	@Override
	public void onRemove() {
		// Clearing the field after destroy lets the dead browser be collected. Any later
		// onForeground would then have no browser to use.
		browser.destroy();
        browser = null;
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
	public void parseRuntimeParam(RuntimeParam cparam) {
		// Only a String value is kept. A null param or a value of another type leaves the previous
		// url in place.
		if(cparam != null){
			Object param = cparam.getValue();
			if(param instanceof String){
				url = (String) param;
			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The title is empty, with the title bar and its left button shown.
		TitleStruct struct = new TitleStruct();
		struct.setTitle("");
		struct.setLeftVisible(true);
		struct.setTitleBarVisible(true);
		return struct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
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
