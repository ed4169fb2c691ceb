package com.evtanix.optimize;

import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;

/**
 * What the script of a web view's page may ask of the app ({@code window.android}): a command,
 * as a client address would give it ({@link UrlChecker}), goes to the view's client when that
 * takes commands, e.g. {@code android.command("docookie", "")} or
 * {@code android.command("changeUser", "")}. Script calls come on the web view's script thread;
 * the command is handed on on the view's thread.
 */
public class JsBridge {
    final Browser browser;

    public JsBridge(Browser browser) {
        this.browser = browser;
    }

    /** The command with its params, "key=value" pieces joined by "^" ("" for none). */
    @JavascriptInterface
    public void command(final String command, final String params) {
        browser.post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = browser.getWebViewClient();
                if (client instanceof UrlChecker.UrlLoadListener) {
                    String[] values = params == null || params.length() == 0 ? new String[0] : params.split("\\^");
                    ((UrlChecker.UrlLoadListener) client).onCommand(command, values, browser.getContext());
                }
            }
        });
    }
}
