package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.Browser;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Counts the pages a web view shows ({@code Browser#countUrl}). A page that started loading
 * ({@link Browser#REDIRECT_WHAT}) may be a redirect; one that finished and stayed for half a
 * second ({@link Browser#REDIRECT_COUNT_WHAT}) joins the view's history of pages
 * ({@code urlHistory}), which going back walks, so redirects are skipped.
 */
public class BrowserHandler extends Handler {
    private static final String TAG = "BrowserHandler";
    private final WeakReference<Browser> browserRef;

    public BrowserHandler(Browser browser) {
        super(Looper.getMainLooper());
        browserRef = new WeakReference<Browser>(browser);
    }

    @Override
    public void handleMessage(Message msg) {
        Browser browser = browserRef.get();
        if (browser == null) {
            return;
        }
        String url = (String) msg.obj;
        if (msg.what == Browser.REDIRECT_WHAT) {
            Logger.debug(TAG, "page started: " + url);
        } else if (msg.what == Browser.REDIRECT_COUNT_WHAT) {
            Stack<String> history = browser.urlHistory;
            if (history.isEmpty() || !history.peek().equals(url)) {
                history.push(url);
                Logger.debug(TAG, "page counted: " + url);
            }
        }
    }
}
