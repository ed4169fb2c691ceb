package com.evtanix.plat.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.Browser;

/**
 * The base of the activities that show one web page. The back key goes to the page's
 * {@link Browser} first: it goes back in the page's history, and once there is none it tells its
 * {@link Browser.BackStackClearListener} (which such an activity sets to close itself).
 */
public class WebViewActivity extends Activity {

    @Override
    public void onBackPressed() {
        Browser browser = findBrowser(getWindow().getDecorView());
        if (browser != null) {
            browser.onBackAction();
        } else {
            super.onBackPressed();
        }
    }

    private static Browser findBrowser(View view) {
        if (view instanceof Browser) {
            return (Browser) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Browser browser = findBrowser(group.getChildAt(i));
                if (browser != null) {
                    return browser;
                }
            }
        }
        return null;
    }
}
