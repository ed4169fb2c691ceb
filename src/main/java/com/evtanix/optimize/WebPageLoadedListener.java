package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.component.xinan.YhlcRgXiNan;
import com.evtanix.android.weituo.component.BaseWebView;

import org.json.JSONObject;

/**
 * The risk notice of the bank wealth subscription: once its page has loaded, hands the page the
 * parts of the server's risk message (split at '%') through the page's showRiskInfo script.
 */
public class WebPageLoadedListener implements BaseWebView.OnWebViewLoadPageFinishedListner {
    final YhlcRgXiNan.UpdateHandler handler;
    final String[] parts;

    public WebPageLoadedListener(YhlcRgXiNan.UpdateHandler handler, String[] parts) {
        this.handler = handler;
        this.parts = parts;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        StringBuilder script = new StringBuilder("javascript:showRiskInfo(");
        for (int i = 0; i < parts.length; i++) {
            script.append(i > 0 ? "," : "").append(JSONObject.quote(parts[i]));
        }
        view.loadUrl(script.append(")").toString());
    }
}
