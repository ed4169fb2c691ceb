package com.evtanix.optimize;

import com.evtanix.android.component.NewLogin;

/**
 * After the web sign-in's page has loaded: the sign-in page gets the name of the user who signed
 * in last.
 */
public class PageFinishedTask implements Runnable {
    final NewLogin.BrowserWebViewClient client;
    final String url;

    public PageFinishedTask(NewLogin.BrowserWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        if (url != null && url.contains("login.html")) {
            client.fillSavedUsername();
        }
    }
}
