/*
 * Shows a static page: once inflated, it finds the WebView with id content and loads the bundled
 * asset gfbjzr_js.html into it, passing the load through WebviewInstrumentation.loadUrl when the
 * view is a WebView.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * 短信信息
 * 
 */
@Instrumented
public class XinSBShortmessage extends LinearLayout {
    
    private WebView webView = null;
        
    public XinSBShortmessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public XinSBShortmessage(Context context) {
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The WebView only exists after inflation, which is why loading waits for onFinishInflate
        // rather than running in the constructors.
        webView = (WebView) findViewById(R.id.content);
        WebView view = webView;
        if (!(view instanceof WebView)) {
            view.loadUrl("file:///android_asset/gfbjzr_js.html");
        } else {
            WebviewInstrumentation.loadUrl(view, "file:///android_asset/gfbjzr_js.html");
        }
    }
}
