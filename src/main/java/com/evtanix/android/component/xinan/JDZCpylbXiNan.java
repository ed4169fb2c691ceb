/*
 * Shows a local HTML page from the app's assets in an embedded WebView and keeps the user on it.
 * After inflation, initWebView configures the WebView, installs WebPageClient and loads the asset.
 * WebPageClient asks the session's registry callback to show a waiting dialog when a load starts
 * while the view is shown. Through dismissProgressBar it asks the callback to close that dialog
 * when the load finishes, and initialLoad links the two steps. The back button sends a
 * BrowserBackEvent, and the lifecycle and container hooks do nothing.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class JDZCpylbXiNan extends LinearLayout implements
		View.OnClickListener, ComponentLifecycle, ComponentContainerListener {
	private WebView webView;
	/**
	 * Cleared by the first page start that runs while the view is shown; while it is true,
	 * dismissProgressBar skips the dismissal because no dialog was requested.
	 */
	private boolean initialLoad = true;

	public JDZCpylbXiNan(Context context) {
		super(context);
	}

	public JDZCpylbXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.jdz_cpylb_web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("utf-8"); 
		webSettings.setBuiltInZoomControls(true);
        // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: cached content is used when present, even if
        // it has expired, and the network is used otherwise.
        webSettings.setCacheMode(1);
        webView.setWebViewClient(new WebPageClient());
		// True for any non-null webView, so the load runs through the instrumentation wrapper.
		if(webView instanceof WebView){
			WebviewInstrumentation.loadUrl(webView, "file:///android_asset/xn_jdz_cpilb.htm");
		}else{
			webView.loadUrl("file:///android_asset/xn_jdz_cpilb.htm");
		}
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
		// Only the back button reacts; any other view id is ignored.
		if (v.getId() == R.id.backBtn) {
			RequestSender.send(new BrowserBackEvent(1));
		}
	}

	class WebPageClient extends WebViewClient implements DialogInterface.OnCancelListener {

		private WebPageClient() {
		}

		@Override
		public void onCancel(DialogInterface arg0) {

		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true marks every URL as handled by the app, so links tapped in the page
			// never navigate away from the asset page.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A load that starts while hidden opens no dialog and leaves initialLoad unchanged, so
			// the matching finish has nothing to close.
			if(!view.isShown()){
				return;
			}
			try {
				ComponentRegistryCallback callback = SessionManager.getInstance()
						.getCallback();
				String title = getContext().getResources().getString(R.string.waiting_dialog_title);
				String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
				if (null != callback) {
					callback.showDialog(this, title, notice);
				}
			} catch (NullPointerException ex) {
				// A null session instance lands here; the trace is printed and initialLoad is
				// still cleared below.
				ex.printStackTrace();
			}
			initialLoad = false;
		}
	}

	/**
	 * Runs from onPageFinished. Any exception from the session lookup or the dismissal is printed
	 * and swallowed.
	 */
	public void dismissProgressBar() {
		try {
			if (!initialLoad) {
				ComponentRegistryCallback callback = SessionManager
						.getInstance().getCallback();
				if (null != callback) {
					callback.dismissDialog();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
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
