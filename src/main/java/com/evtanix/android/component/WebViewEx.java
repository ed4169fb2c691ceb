package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.optimize.UrlHelper;

/**
 * The app's WebView: JavaScript and DOM storage on, addresses of the app's HTTP service by their
 * path, and the base clients its pages extend.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Loads the address; one that starts with "/" is a page of the app's own HTTP service
     * (http_server in appconfig.properties), as the app's page addresses in its strings are.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(UrlHelper.toServerUrl(getContext(), url));
    }

    /** The base of the pages' chrome clients. */
    public static class WebChromeClientEx extends WebChromeClient {
    }

    public static class BaseChromeClient extends WebChromeClientEx {
    }

    /** The base of the pages' clients: links open in this view. */
    public static class WebViewClientEx extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    public static class BaseWebViewClient extends WebViewClientEx {
    }
}
