package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;

/**
 * The trading pages' web view: tells its listener each time a page has finished loading, so that
 * the page can then be handed what it shows.
 */
public class BaseWebView extends WebViewEx {

    /** Told when a page has finished loading in the view. */
    public interface OnWebViewLoadPageFinishedListner {
        void onPageFinished(WebView view, String url);
    }

    private OnWebViewLoadPageFinishedListner pageFinishedListener;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClientEx() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                OnWebViewLoadPageFinishedListner listener = pageFinishedListener;
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }
        });
    }

    public void setOnWebViewLoadPageFinishedListner(OnWebViewLoadPageFinishedListner listener) {
        pageFinishedListener = listener;
    }
}
