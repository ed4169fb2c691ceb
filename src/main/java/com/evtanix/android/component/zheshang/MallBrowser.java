/*
 * Sets up a WebView for the mall pages and decides which URLs it loads itself. onFinishInflate
 * sets UTF-8 text, cache-first loading, JavaScript, DOM storage and an 8 MB app cache, then
 * installs PageClient and ChromeClient. PageClient sends URLs marked "?jump=1" to an external
 * activity and sends URLs on a host other than the mall homepage to UrlChecker, and returns true
 * for both so the WebView skips them. Page start shows a progress dialog through the session's
 * ComponentRegistryCallback and clears idle, and page finish notifies the ComponentHost and then
 * dismisses that dialog. Error codes -15 to -1 load the error page and notify the
 * LoadFailListener.
 */
package com.evtanix.android.component.zheshang;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class MallBrowser extends WebViewEx {

	/**
	 * Becomes false once a visible page start has asked for the progress dialog, and
	 * dismissProgressBar only acts while it is false; nothing in this class sets it back to true.
	 */
	private boolean idle = true;
	
	private LoadFailListener loadFailListener;
	/**
	 * Told with a null URL after every finished page, before the progress dialog is dismissed.
	 */
	private ComponentHost loadFinishedListener;
	
	public MallBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MallBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MallBrowser(Context context) {
		super(context);
	}
	
	/**
	 * Runs only when the view is inflated from a layout, so a MallBrowser built directly in code
	 * gets none of these settings or clients.
	 */
	@Override
	protected void onFinishInflate() {
		WebSettings webSettings = getSettings();
		// 默认编码设为UTF-8
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置WebView缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置WebView属性，能够执行JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 任意比例缩放
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		// 支持localStorage
		webSettings.setDomStorageEnabled(true);
		// 缓存配置
		webSettings.setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes as the starting app cache limit;
		// onReachedMaxAppCacheSize can raise it later.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		// The app-private "cache" directory is resolved through the application context, so the
		// path does not depend on the context this view was inflated with.
		String cacheDirPath = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);
		
		pageClient = new PageClient();
		setWebViewClient(pageClient);
		
		setWebChromeClient(new ChromeClient());
	}
	
	private PageClient pageClient;

	@Instrumented
	public class PageClient  extends WebViewEx.BaseWebViewClient implements DialogInterface.OnCancelListener{

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (isJumpAction(url)) {
				Uri uri = Uri.parse(handleJumpAction(url));
				String scheme = uri.getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					try {
						getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			if (UrlChecker.isOtherHost(getContext(), url, getResources().getString(R.string.zs_mall_firstpage_homepage))) {
				// 其他站点的页面不在带demo接口的商城页中加载，在客户端的网页页面中打开
				new UrlChecker().open(null, url, null, null, null, null, false, null);
				return true;
			}
			// Same-host, non-jump URLs return false, so the WebView loads them itself.
			return false;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The host gets null rather than the URL, so a listener that needs the page must ask
			// the WebView with getUrl().
			if (loadFinishedListener != null) {
				loadFinishedListener.onLoadFinished(null);
			}
			
            dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 显示等待框
			if (view.isShown()) {
				try {
					ComponentRegistryCallback wrk = SessionManager.getInstance().getComponentRegistryCallback();
					String title = getContext().getResources().getString(R.string.waiting_dialog_title);
					String msg = getContext().getResources().getString(R.string.waiting_dialog_notice);
					if (wrk != null) {
						wrk.showProgressDialog(PageClient.this, title, msg);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				idle = false;
			}
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// WebViewClient定义的错误码范围
			if (errorCode >= -15 && errorCode <= -1) {
				String url = getResources().getString(R.string.webview_requesterror_url);
				if (MallBrowser.this instanceof WebView) {
					WebView webView = (WebView) MallBrowser.this; 					
					WebviewInstrumentation.loadUrl(webView, url);
				} else {
					MallBrowser.this.loadUrl(url);
				}
				
				// The listener hears of the failure only after the error page load has been
				// started.
				if (loadFailListener != null) {
					loadFailListener.onPageLoadFail();
				}
			}
		}
		
	}
	
    /**
     * Does nothing until a visible page start has run, and an exception from the session lookup is
     * logged instead of being thrown.
     */
    public void dismissProgressBar() {
        try {
            if (!idle) {
                ComponentRegistryCallback wrk = SessionManager.getInstance().getComponentRegistryCallback();
                if (wrk != null) {
                    wrk.dismissProgressDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void setOnBrowserLoadFinished(ComponentHost loadFinishedListener) {
		this.loadFinishedListener = loadFinishedListener;
	}
	
	public interface LoadFailListener {
		
		void onPageLoadFail();
		
	}
	
	public void setOnFailedToLoadUrlListener(LoadFailListener listener) {
		loadFailListener = listener;
	}
	
	public class ChromeClient extends WebViewEx.BaseChromeClient {
		
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the space the cache asked for, e.g. 2 MB needed gives a 4 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
        
		@Override
		public boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
			// Shows the page's alert() text in a native dialog that cannot be cancelled; returning
			// true tells the WebView the alert is handled, and the script waits until OK calls
			// result.confirm().
			AlertDialog alertDialog = new AlertDialog.Builder(MallBrowser.this.getContext())
				.setTitle(R.string.revise_notice)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				})
				.setCancelable(false)
				.create();

			alertDialog.show();
			return true;
		}		
		
	}
	
	public void loadCustomerUrl(String url) {
		// The URL first goes through UrlHelper.toServerUrl; if URLUtil.isValidUrl rejects the
		// result, e.g. null or a bare word, the error page loads instead.
		url = UrlHelper.toServerUrl(getContext(), url);
		if (URLUtil.isValidUrl(url)) {
			if (this instanceof WebView) {
				WebView webView = (WebView) this; 					
				WebviewInstrumentation.loadUrl(webView, url);
			} else {
				loadUrl(url);
			}
		} else {
			String defaultUrl = getResources().getString(R.string.webview_requesterror_url);
			if (this instanceof WebView) {
				WebView webView = (WebView) this; 					
				WebviewInstrumentation.loadUrl(webView, defaultUrl);
			} else {
				loadUrl(defaultUrl);
			}
		}
	}
	
	public boolean isJumpAction(String url) {
		// Matches the literal "?jump=1" anywhere in the string, so "x?jump=10" matches but
		// "x?a=1&jump=1" does not; null gives false.
		if (url != null && url.indexOf("?jump=1") >= 0) {
			return true;
		}
		return false;
	}
	
	public String handleJumpAction(String url) {
		// Keeps everything before the first "?jump=1"; the caller must check isJumpAction first,
		// because without the marker indexOf returns -1 and substring throws.
		return url.substring(0, url.indexOf("?jump=1"));
	}
	
}
