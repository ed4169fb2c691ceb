package com.evtanix.optimize;

import com.evtanix.android.component.kfsjjdt.KfsjjJJDTWeb;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;

/**
 * Shows the server's binary answer in the page's web view: the bytes are GBK text holding JSON
 * whose extend_return.retmsg is the HTML document. An answer without it leaves the view as it is.
 */
public class BinaryDataRunnable implements Runnable {
    final KfsjjJJDTWeb page;
    final byte[] bytes;

    public BinaryDataRunnable(KfsjjJJDTWeb page, byte[] bytes) {
        this.page = page;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        String html;
        try {
            html = KfsjjJJDTWeb.parseRetMsgOf(page, new String(bytes, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        if (html != null) {
            WebviewInstrumentation.loadDataWithBaseURL(KfsjjJJDTWeb.getWebView(page), null, html, "text/html",
                    "utf-8", null);
        }
    }
}
