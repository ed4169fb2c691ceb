package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.LoadCustomerUrlRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;

/**
 * A web page of another version of the app (a cloud service page): only what its extracted
 * listeners use. The {@link CommonBrowserLayout} without the title bar's button, which loads the
 * customer URL that the page was opened with each time it comes to the front.
 */
public class CloudWebview extends CommonBrowserLayout {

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
    public void onForeground() {
        // Posted, so the URL is loaded once the page is laid out; with no URL nothing is loaded.
        if (browser != null && customerUrl != null && customerUrl.length() > 0) {
            post(new LoadCustomerUrlRunnable(this));
        }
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
}
