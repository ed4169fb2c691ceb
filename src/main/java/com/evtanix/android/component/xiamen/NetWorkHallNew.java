/*
 * Hosts a NetWorkHallBrowser web view inside a LinearLayout and reloads its page when the user's
 * login state or account changes. After inflation, initWebView picks the page URL and page id from
 * the view's tag and wires the browser's failure and finish callbacks back to this view. It also
 * exposes a WebHallJsBridge to page scripts. The host's foreground callback calls loadUrl, which
 * compares the current login state and user key with the stored ones and posts LOAD_URL to
 * LoadHandler, which then loads the stored url. onRemove destroys the browser and clears every
 * cookie, and onLoginStateChange resets the flags that loadUrl reads.
 */
package com.evtanix.android.component.xiamen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleProvider;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UserState;
import com.evtanix.optimize.WebHallJsBridge;
import com.evtanix.plat.android.R;

public class NetWorkHallNew extends LinearLayout implements
		NetWorkHallBrowser.LoadFailListener, TitleProvider, ComponentLifecycle,
		ComponentContainerListener, DataReceiver,ComponentHost{
	/**
	 * Set to null by onRemove, so loadUrl and LoadHandler both check it before use.
	 */
	private NetWorkHallBrowser webView;
	private LoadHandler handler;
	private String url;
	private String host;
	private WebHallJsBridge.BridgeConfig bridgeConfig;
	private WebHallJsBridge jsBridge;
	static final int LOAD_URL = 0;
	/**
	 * Set by onPageLoadFail and cleared only in the logged-in branch of loadUrl.
	 */
	private boolean loadFailed = false;
	protected boolean loggedIn = false;
	private boolean initialized = false;
	/**
	 * Together with loggedIn and initialized, a snapshot from the previous loadUrl call that the
	 * next call compares against.
	 */
	private String userKey = "";

	public NetWorkHallNew(Context context) {
		super(context);
	}

	public NetWorkHallNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * initWebView runs here because it needs the inflated child R.id.webview; a view built in code
	 * without inflation keeps webView null, so loadUrl does nothing.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		initWebView();
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		int pageId;
		// Tag "1" selects the hall URL and page id 3472; any other tag, including null, selects
		// the mall URL and 3475.
		final String tag = (String) getTag();
		if ("1".equals(tag)) {
			url = getResources().getString(R.string.url_network_hall);
			pageId = 3472;
		} else {
			url = getResources().getString(R.string.url_network_mall);
			pageId = 3475;
		}
		host = getResources().getString(R.string.url_nethall_host);
		webView = (NetWorkHallBrowser) findViewById(R.id.webview);
		webView.setOnFailedToLoadUrlListener(this);
		webView.setOnBrowserLoadFinished(this);
		handler = new LoadHandler();
		bridgeConfig = new WebHallJsBridge.BridgeConfig(getContext(), webView, host, pageId);
		jsBridge = new WebHallJsBridge(bridgeConfig);
		jsBridge.setListener(this);
		// The bridge becomes visible to page JavaScript as the global object "demo".
		webView.addJavascriptInterface(jsBridge, "demo");
	}

	/**
	 * Example: first call logged in as "A" stores the state and loads; a repeat with "A" loads
	 * only if the last load failed; a call as "B" loads; a logged-out call always loads.
	 */
	public void loadUrl() {
		if (webView != null) {
			boolean loginSuccess = UserState.isLoggedIn();
			String userKey = "";
			if (loginSuccess) {
				userKey = AccountHelper.getInstance(getContext()).getUserKey();
			}
			if(!initialized) {
				initialized = true;
				this.userKey = userKey;
				this.loggedIn = loginSuccess;
				// Loads go through the handler, so they run on the looper of the thread that
				// created it in initWebView.
				handler.sendEmptyMessage(LOAD_URL);
			}else{
				if (!loginSuccess) {
					// 登录失败或注销
					this.userKey = userKey;
					this.loggedIn = loginSuccess;
					handler.sendEmptyMessage(LOAD_URL);
				} else {// 登录成功
					if (loginSuccess != this.loggedIn) {
						// 更改过登录状态
						handler.sendEmptyMessage(LOAD_URL);
						this.loggedIn = loginSuccess;
					} else if (loginSuccess == this.loggedIn) {
						// 登录状态不变
						// 1次登录成功 后切换其他用户登录成功
						if (loginSuccess && !userKey.equals(this.userKey)) {
							handler.sendEmptyMessage(LOAD_URL);
						}
					}
					this.userKey = userKey;
					// A failed previous load forces a reload even when state is unchanged; if a
					// load was already posted above, this posts a second one.
					if (loadFailed) {// 上次加载失败
						loadFailed = false;
						handler.sendEmptyMessage(LOAD_URL);
					}
				}
			}
			
		}
	}

	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleVisible(false);
		return titleStruct;
	}

	public boolean getBottomVisiable() {
		return true;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public void onComponentContainerForeground() {

	}

	public void onComponentContainerBackground() {

	}

	public void onComponentContainerRemove() {

	}

	public void onPageFinishInflate() {

	}

	public void onBackground() {

	}

	public void onForeground() {
		loadUrl();
	}

	/**
	 * Cache is cleared before destroy, and the field is nulled so later loadUrl calls and pending
	 * LOAD_URL messages skip the destroyed browser.
	 */
	public void onRemove() {
		if (webView != null) {
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
		removeCookie();
	}

	public void onActivity() {

	}

	public void lock() {

	}

	public void unlock() {

	}

	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	public void receive(DataMessage arg0) {

	}

	public void request() {

	}

	/**
	 * Only records the failure; the reload waits for the next logged-in loadUrl call.
	 */
	public void onPageLoadFail() {
		loadFailed = true;
	}

	/**
	 * 清除cookie
	 */
	public void removeCookie() {
		// The sync manager instance must exist before getInstance is called below; sync pushes the
		// removals to storage.
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@SuppressLint("HandlerLeak")
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_URL:
				if (webView != null) {
					webView.loadCustomerUrl(url);
				}
				break;
			}
		}
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public void onLoadFinished(String arg0) {
		
	}

	/**
	 * Both flags follow loggedIn. False makes the next loadUrl act as a first call and load. True
	 * skips that path.
	 */
	public void onLoginStateChange(boolean loggedIn) {
		this.loggedIn = loggedIn;
		this.initialized = loggedIn;
	}
	
}
