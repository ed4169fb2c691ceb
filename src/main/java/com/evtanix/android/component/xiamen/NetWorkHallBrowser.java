/*
 * WebView for a service hall page, set up after inflation with JavaScript, DOM storage, file
 * access and wide-viewport layout. Custom URLs pass through UrlHelper.toServerUrl and are replaced
 * by the request-error page from resources when the result is not a valid URL; the same page is
 * loaded when PageClient sees a network-level load error. JavaScript alert and confirm calls
 * become native dialogs, and the optional ComponentHost and LoadFailListener hear when a page
 * finishes or fails to load. The Back key walks back through web history before the default
 * handling.
 */
package com.evtanix.android.component.xiamen;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.optimize.AlertOkListener;
import com.evtanix.optimize.ConfirmCancelListener;
import com.evtanix.optimize.ConfirmOkListener;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class NetWorkHallBrowser extends WebViewEx {
    /**
     * Set by setOnFailedToLoadUrlListener; may stay null, so each use is checked first.
     */
    private PageClient pageClient;
    private LoadFailListener loadFailListener;

    public NetWorkHallBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetWorkHallBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkHallBrowser(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only for views inflated from XML, so these settings and both
        // clients apply when the browser comes from a layout.
        WebSettings webSettings = getSettings();

        // 增加Java脚本支持
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultFontSize(16);

        pageClient = new PageClient();
        // Both clients are inner classes, so they reach this browser's listeners, resources and
        // context.
        setWebViewClient(pageClient);

        ChromeClient chromeClient = new ChromeClient();
        setWebChromeClient(chromeClient);
    }

    /**
     * 加载自定义网址
     */
    public void loadCustomerUrl(String customerUrl) {
        // The address is first rewritten by UrlHelper; if URLUtil.isValidUrl rejects the result,
        // the request-error page is loaded instead.
        customerUrl = UrlHelper.toServerUrl(getContext(), customerUrl);
        if (URLUtil.isValidUrl(customerUrl)) {
            // Each load goes through WebviewInstrumentation.loadUrl when this is a WebView,
            // otherwise through the plain loadUrl.
            if (!(this instanceof WebView)) {
                loadUrl(customerUrl);
            } else {
                WebviewInstrumentation.loadUrl((WebView)this, customerUrl);
            }
        } else {
            String requestFailUrl = getResources().getString(R.string.webview_requesterror_url);
            if (!(this instanceof WebView)) {
                loadUrl(requestFailUrl);
            } else {
                WebviewInstrumentation.loadUrl((WebView)this, requestFailUrl);
            }
        }
    }

    /**
     * Told onLoadFinished(null) after each finished page; may be null.
     */
    private ComponentHost loadFinishedListener;

    public void setOnBrowserLoadFinished(ComponentHost listener) {
        loadFinishedListener = listener;
    }

    public void setOnFailedToLoadUrlListener(LoadFailListener listener) {
        loadFailListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back steps back in web history first and is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (canGoBack())) {
            goBack();
        } else {
            // If super throws, the exception is logged and handled stays true, so the key still
            // counts as handled.
            try {
                handled = super.onKeyDown(keyCode, event);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return handled;
    }

    /**
     * Called after a network-level load error, once the error page has been requested.
     */
    public interface LoadFailListener {
        public void onPageLoadFail();
    }

    public class ChromeClient extends WebViewEx.BaseChromeClient {

        ChromeClient() {
            super();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).setCancelable(false).create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog
                    .setTitle(R.string.revise_notice)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.button_ok),
                            new ConfirmOkListener(this, result))
                    .setNegativeButton(getResources().getString(R.string.button_cancel),
                            new ConfirmCancelListener(this, result)).setCancelable(false).create().show();
            return true;
        }
    }

    @Instrumented
    public class PageClient extends WebViewEx.BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The listener is called after the base client's own handling, with a null argument.
            super.onPageFinished(view, url);
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(null);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Covers the WebViewClient ERROR_ codes from -1 to -15, such as host lookup, connect
            // and timeout failures; for these the error page replaces the failed content and the
            // fail listener is notified, while other codes get no action here.
            if (errorCode >= -15 && errorCode <= -1) {
                String requestFailUrl = getResources().getString(R.string.webview_requesterror_url);
                if (!(NetWorkHallBrowser.this instanceof WebView)) {
                    loadUrl(requestFailUrl);
                } else {
                    WebviewInstrumentation.loadUrl((WebView)NetWorkHallBrowser.this, requestFailUrl);
                }

                if (loadFailListener != null) {
                    loadFailListener.onPageLoadFail();
                }
            }
        }

    }

}
