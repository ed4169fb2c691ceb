package com.evtanix.optimize;

import android.util.Base64;
import android.webkit.WebView;

import com.evtanix.android.component.jhlc.JhlcContractSign;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;

/**
 * A document of the contract came (GBK JSON, extend_return.data or .content): an address is
 * loaded, otherwise the document (Base64 of its UTF-8 HTML) is shown; without one a notice says
 * so.
 */
public class JhlcContractSignSignTask implements Runnable {
    final JhlcContractSign sign;
    final byte[] data;

    public JhlcContractSignSignTask(JhlcContractSign sign, byte[] data) {
        this.sign = sign;
        this.data = data;
    }

    @Override
    public void run() {
        WebView view = JhlcContractSign.getWebView(sign);
        try {
            String text = JhlcContractSign.parseExtendReturn(sign, new String(data, "GBK"));
            JhlcContractSign.setContractData(sign, text);
            if (!JhlcContractSign.hasRiskInfo(sign)) {
                WebviewInstrumentation.loadDataWithBaseURL(view, null, "没有找到相应的协议文件", "text/html", "UTF-8", null);
            } else if (JhlcContractSign.checkUrl(sign, text)) {
                WebviewInstrumentation.loadUrl(view, text);
            } else {
                byte[] html = Base64.decode(text, Base64.DEFAULT);
                JhlcContractSign.setSignData(sign, html);
                WebviewInstrumentation.loadDataWithBaseURL(view, null, new String(html, "UTF-8"), "text/html", "UTF-8", null);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error("JhlcContractSignSignTask", e.getMessage());
        }
    }
}
