/*
 * Page that hosts a Browser view, loads an address from string resources with caching off, and
 * shows a title from another string resource. The back key steps back in browser history, and
 * onRemove clears the cache and destroys the browser. The bottom bar is hidden.
 */
package com.evtanix.android.component.changcheng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * 产品介绍页面
 */
@Instrumented
public class ProductIntroduce extends LinearLayout implements View.OnKeyListener, ComponentLifecycle, ComponentContainerListener {
	private Browser browser;// 网页浏览器
	private String titleText;

	public ProductIntroduce(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductIntroduce(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		browser = (Browser) this.findViewById(R.id.view_browser);
		// LOAD_NO_CACHE makes the WebView skip the cache and load from the network.
		browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// titleText is read here, so getTitleStruct gives a null title if called before inflation
		// finishes.
		titleText = getResources().getString(R.string.text_wssc);
		String url = getResources().getString(R.string.url_wssc);
		// When the browser is a WebView, loading goes through WebviewInstrumentation.loadUrl so
		// the instrumentation library sees it; otherwise it loads directly.
		if (!(browser instanceof WebView)) {
			browser.loadUrl(url);
		} else {
			WebviewInstrumentation.loadUrl((WebView) browser, url);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only key-down is handled; the super.onKeyDown result is returned, and back also calls
		// goBack whenever the browser still exists.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			result = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 后退
				if (browser != null) {
					browser.goBack();
				}
			}
		}
		return result;
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// clearCache(true) also deletes the disk cache; nulling the field afterwards makes onKey
		// skip goBack.
		browser.clearCache(true);
		browser.destroy();
		browser = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void unlock() {

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct cst = new TitleStruct();
		// Only the middle slot is set, holding a title view built from titleText.
		TextView titleView = ViewFactory.createTitleView(getContext(), titleText);
		cst.setMiddleView(titleView);
		return cst;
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
