package com.evtanix.optimize;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * What a web hall's script may ask of the app: the signed-in user's key, which hall it is shown
 * as, to open another of the hall's pages, and to report that the user signed in or out there.
 * Script calls come on the web view's script thread; what touches the view or the page is posted
 * to the view's thread.
 */
public class WebHallJsBridge {

    /** The hall a bridge serves: its web view, the host its pages come from and its page id. */
    public static class BridgeConfig {
        final Context context;
        final WebView webView;
        final String host;
        final int pageId;

        public BridgeConfig(Context context, WebView webView, String host, int pageId) {
            this.context = context;
            this.webView = webView;
            this.host = host;
            this.pageId = pageId;
        }
    }

    private final BridgeConfig config;
    private TitleProvider listener;

    public WebHallJsBridge(BridgeConfig config) {
        this.config = config;
    }

    /** The page told when the hall reports a sign-in or sign-out. */
    public void setListener(TitleProvider listener) {
        this.listener = listener;
    }

    /** The signed-in user's key, "" when nobody is signed in. */
    @JavascriptInterface
    public String getUserKey() {
        return UserState.isLoggedIn() ? AccountHelper.getInstance(config.context).getUserKey() : "";
    }

    /** Which hall the page is shown as (its page id). */
    @JavascriptInterface
    public int getPageId() {
        return config.pageId;
    }

    /** Opens the hall's page at the path (e.g. "/web/hall?item=2") in the same view. */
    @JavascriptInterface
    public void openUrl(final String path) {
        config.webView.post(new Runnable() {
            @Override
            public void run() {
                WebviewInstrumentation.loadUrl(config.webView, config.host + path);
            }
        });
    }

    /** The user signed in (true) or out (false) on the hall's page. */
    @JavascriptInterface
    public void setLoginState(final boolean loggedIn) {
        config.webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginStateChange(loggedIn);
                }
            }
        });
    }
}
