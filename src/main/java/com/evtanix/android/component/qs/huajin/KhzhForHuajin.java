/*
 * Loads a single web page as soon as its XML layout is inflated, by finding the browser child and
 * pointing it at a URL from string resources. Unlike AdBrowser, it starts loading in
 * onFinishInflate rather than waiting for the container's onPageFinishInflate. Every
 * ComponentLifecycle hook is empty.
 */
package com.evtanix.android.component.qs.huajin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class KhzhForHuajin extends LinearLayout implements ComponentLifecycle {
    /**
     * Set in onFinishInflate and null before it.
     */
    private NetWorkHallBrowser webView;

    public KhzhForHuajin(Context context) {
        super(context);
    }

    public KhzhForHuajin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Android calls this once the XML children are attached, so the lookup below can find the
     * browser.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = (NetWorkHallBrowser) findViewById(R.id.khzhWebview);
        String uri = getResources().getString(R.string.url_huajin_khzh);
        // A browser that is a WebView is loaded through the instrumentation helper's loadUrl. Any
        // other browser uses its own loadUrl with the same URL.
        if (webView instanceof WebView) {
            WebviewInstrumentation.loadUrl((WebView) webView, uri);
        } else {
            webView.loadUrl(uri);
        }

    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String arg0) {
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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

}
