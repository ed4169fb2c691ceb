package com.evtanix.optimize;

import com.evtanix.android.component.NewLogin;

import java.io.UnsupportedEncodingException;

/**
 * Hands the server's answer (a GBK document) to the web sign-in's page that asked for it: the
 * page's script onResponse gets it as a string.
 */
public class BinaryFrameTask implements Runnable {
    final NewLogin page;
    final byte[] data;

    public BinaryFrameTask(NewLogin page, byte[] data) {
        this.page = page;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            String text = new String(data, "GBK");
            String literal = text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
            NewLogin.getBrowser(page).loadUrl("javascript:onResponse('" + literal + "')");
        } catch (UnsupportedEncodingException e) {
            Logger.error("BinaryFrameTask", e.getMessage());
        }
    }
}
