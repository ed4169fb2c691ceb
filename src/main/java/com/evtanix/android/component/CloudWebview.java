package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.LoadCustomerUrlRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

/**
 * A web page of another version of the app (a cloud service page): only what its extracted
 * listeners use. It holds a {@link Browser} (R.id.browser) and loads the customer URL that the
 * page was opened with each time it comes to the front.
 */
public class CloudWebview extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

    private Browser browser;
    private String customerUrl;

    public CloudWebview(Context context) {
        super(context);
    }

    public CloudWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Browser getBrowser(CloudWebview webview) {
        return webview.browser;
    }

    public static String getCustomerUrl(CloudWebview webview) {
        return webview.customerUrl;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        // Posted, so the URL is loaded once the page is laid out; with no URL nothing is loaded.
        if (browser != null && customerUrl != null && customerUrl.length() > 0) {
            post(new LoadCustomerUrlRunnable(this));
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * The page's URL comes as the param's value when that value is a string.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof String) {
            customerUrl = (String) param.getValue();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
