/*
 * Activity that inflates a layout holding a CTBrowser, loads the address from the launching
 * intent's "url" extra into it, and hands back-stack clearing to a WebActivityBackListener bound
 * to this activity.
 */
package com.evtanix.android.component.caitong.web;

import android.os.Bundle;

import com.evtanix.android.component.caitong.CTBrowser;
import com.evtanix.optimize.WebActivityBackListener;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.WebViewActivity;

/**
 * 加载intent中传入url的WEBVIEW页面。
 */
public class CTWebActivity extends WebViewActivity {
	private CTBrowser browser;
	private String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_caitong_yyb);
		// The cast needs the layout's view_ct_browser to be a CTBrowser.
		browser = (CTBrowser)findViewById(R.id.view_ct_browser);
		pageUrl = getIntent().getStringExtra("url");
		browser.loadCustomerUrl(pageUrl.toString());
		browser.setBackStackClearListener(new WebActivityBackListener(this));
	}
}
