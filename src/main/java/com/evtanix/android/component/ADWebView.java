package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.plat.android.R;

/**
 * The first page's ad page beside the home page: it loads the ad's address (a page of the app's
 * HTTP service) the first time it is shown, and knows when that load has finished.
 */
public class ADWebView extends WebViewEx {
    private boolean finishLoadADURL;
    private boolean loading;

    public ADWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                finishLoadADURL = true;
            }
        });
    }

    /** Whether the ad's page has loaded. */
    public boolean isFinishLoadADURL() {
        return finishLoadADURL;
    }

    /** Loads the ad's page, unless it is loading already. */
    public void loadCustomerUrl() {
        if (!loading) {
            loading = true;
            loadUrl(getContext().getString(R.string.firstpage_right_ad_url));
        }
    }
}
