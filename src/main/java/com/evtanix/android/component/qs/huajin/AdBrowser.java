/*
 * Shows one web page inside the component container. When the container signals that inflation is
 * done, the browser child is looked up and pointed at a URL from string resources. The title
 * supplies a navigation bar and the bottom bar stays hidden. The remaining lifecycle, container
 * and menu callbacks do nothing, returning 0 or false where a value is required.
 */
package com.evtanix.android.component.qs.huajin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class AdBrowser extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

	/**
	 * Set in onPageFinishInflate and null before that call.
	 */
	private NetWorkHallBrowser webView;

	public AdBrowser(Context context) {
		super(context);
	}

	public AdBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs when the container reports inflation. A browser that is a WebView is loaded through the
	 * instrumentation helper's loadUrl; any other browser uses its own loadUrl with the same
	 * resource URL.
	 */
	@Override
	public void onPageFinishInflate() {
		webView = (NetWorkHallBrowser) findViewById(R.id.webview);
		String url = getResources().getString(R.string.url_huajin_ad);
		if (webView instanceof WebView) {
			WebviewInstrumentation.loadUrl((WebView) webView, url);
		} else {
			webView.loadUrl(url);
		}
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

	/**
	 * Builds a new title on each call by inflating the shared first-page navigation bar. Both side
	 * buttons are shown and the bar view is disabled, unlike the first page, which hides the
	 * buttons and enables the bar.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View naviView = LayoutInflater.from(getContext()).inflate(
				R.layout.component_firstpage_navibar_qs, null);

		titleStruct.setLeftVisible(true);
		titleStruct.setRightVisible(true);
		titleStruct.setNaviBarView(naviView);
		titleStruct.setNaviBarViewEnabled(false);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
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
