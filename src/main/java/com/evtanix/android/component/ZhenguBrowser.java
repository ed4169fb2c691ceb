/*
 * Extends Browser with a WebViewClient that logs page events, swaps in an error page on network
 * errors, cancels every SSL error, routes link clicks and resource loads through a UrlChecker, and
 * after each page finishes runs pending JavaScript callbacks. The two strings set by the setters,
 * stockPrice and changePercent, are passed to the page's setStockPrice function once both are set,
 * so they must be set before the page finishes loading to reach it. The client is installed in
 * onFinishInflate.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.optimize.Logger;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.ViewHostManager;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

public class ZhenguBrowser extends Browser implements ViewHostManager.ProcessListener{
    
    /**
     * Both stay null until their setters run, and once set they are sent again on every later page
     * finish.
     */
    private String stockPrice;
    private String changePercent;
    
    public void setstockPrice(String stockPrice){
        this.stockPrice = stockPrice;
    }
    public void setZhangdiefu(String changePercent){
        this.changePercent = changePercent;
    }
    public ZhenguBrowser(Context context) {
        super(context);
    }

    public ZhenguBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhenguBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 转义后放入javascript单引号字符串中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    @Instrumented
    class DefaultWebViewClient extends WebViewClient implements UrlChecker.UrlLoadListener {

        /**
         * One checker per client holds the pending-callback flags that onPageFinished reads and
         * clears.
         */
        private UrlChecker urlChecker = new UrlChecker();

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("ZhenguBrowser", "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl
                    + ",description=" + description);
            // 目前失败提供自定义的URL，不是用直接返回错误码处理
            if (errorCode >= -15 && errorCode <= -1) {// 错误码详情请参照AndroidSDK中WebViewClient.javanetErrorToMessageId方法
                customerUrl = getResources().getString(R.string.webview_requesterror_url);
                WebviewInstrumentation.loadUrl(ZhenguBrowser.this, customerUrl);
                // Tells the listener, when one is set, that the load did not finish.
                if (getFailedToLoadUrlListener() != null) {
                    ZhenguBrowser.this.failedToLoadUrlListener.setFinishLoadADURL(false);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("ZhenguBrowser", "Browser_onPageFinished:" + url);
            if (ZhenguBrowser.this.loadFinishedListener != null) {
                ZhenguBrowser.this.loadFinishedListener.onLoadFinished(getPageTitle());
            }
            dismissProgressBar();
            showDownloadButton();
            // 执行待回调的javascript语句
            if (urlChecker.isJsCallbackPending()) {
                WebviewInstrumentation.loadUrl(ZhenguBrowser.this, "javascript:" + urlChecker.getJsCallbackName() + "(1)");
                urlChecker.setJsCallbackPending(false);
            }
            if (urlChecker.isJsResultPending()) {
                WebviewInstrumentation.loadUrl(ZhenguBrowser.this, "javascript:" + urlChecker.getJsResultName() + "(1)");
                urlChecker.setJsResultPending(false);
            }
            // Runs after every finished page, the error page included, as long as both values are
            // non-null.
            if (stockPrice != null && changePercent != null) {
                WebviewInstrumentation.loadUrl(ZhenguBrowser.this, "javascript:setStockPrice('" + escapeJs(stockPrice) + "','" + escapeJs(changePercent) + "')");
            }
            countUrl(url, 10002);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("ZhenguBrowser", "Browser_onPageStarted:" + url);
            // The count and the progress bar happen only when isNeedShowProgressbar is set, and
            // the bar is shown only while the view is on screen.
            if (ZhenguBrowser.this.isNeedShowProgressbar) {//是否需要加载页面进度条，如果需要，进行相应处理
                countUrl(url, 10001);
                Logger.log("onPageStarted ", "url = " + url);
                if (view.isShown()) {//view显示时进行处理
                    showProgressBar();
                    ZhenguBrowser.this.canDismissProgress = false;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("ZhenguBrowser", "shouldOverrideUrlLoading==>url" + url);
            // Every navigation is handed to the checker and true is returned, so the WebView
            // itself never follows the link; the cast requires the context to be an Activity.
            urlChecker.handleUrl(view, url, ZhenguBrowser.this, this, (Activity) getContext(), ZhenguBrowser.this.handler,
                    true);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug("ZhenguBrowser", "onLoadResource==>url" + url);
            // Default handling runs only when the checker does not intercept the resource.
            if (!urlChecker.interceptResource(view, view.getContext(), url, this)) {
                super.onLoadResource(view, url);
            }
        }

        // URL检查的回调，交给浏览器处理javascript命令

        @Override
        public void onJsCommand(String command, String[] command_param, Context context) {
            handleJsCommand(command, command_param, context);
        }

    }

    /**
     * Its only override also cancels, so SSL handling is the same as in the parent.
     */
    class SslTrustWebViewClient extends DefaultWebViewClient {// SDK版本在8及以上的设备使用这个类

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        };

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        WebSettings webSettings = this.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // FROYO is API level 8; both branches install a client that cancels SSL errors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setWebViewClient(new SslTrustWebViewClient());
        } else {
            setWebViewClient(new DefaultWebViewClient());
        }
    };

    public void destroy() {
        super.destroy();
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        try {
            // An exception from the parent's key handling is printed and the key is reported as
            // handled by returning true.
            flag = super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }
        return flag;
    }
}
