/*
 * Task that makes the web view's browser load the customer URL; the URL is read from the web view
 * when the task runs, not when it is built.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CloudWebview;

/**
 * 加载客户链接
 */
public class LoadCustomerUrlRunnable implements Runnable {
    final CloudWebview webview;

    public LoadCustomerUrlRunnable(CloudWebview webview) {
        this.webview = webview;
    }

    @Override
    public void run() {

        CloudWebview.getBrowser(webview).loadCustomerUrl(CloudWebview.getCustomerUrl(webview));
    }
}
