/*
 * A LinearLayout that shows a push message in one of two modes: as inline text, with a title, a
 * source/time line and the body rendered in an embedded browser, or as a full page loaded into a
 * second browser. loadContent and loadURL each call toggle first, which swaps visibility between
 * the header views plus content browser and the page browser, and stops and clears whichever
 * browser it hides. A non-empty extendData is stored and reveals the purchase button, and
 * gotoHrefInMall forwards that value to the UI controller. onRemove destroys both browsers, and
 * links clicked in the content browser pass through UrlOverrideClient.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.GotoMallClickListener;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * Shows the content of a push message.
 */
@Instrumented
public class PushMessageContentComponent extends LinearLayout implements ComponentLifecycle, ComponentHost {

    private TextView titleView;
    private TextView sourceTimeView;
    private TextView contentView;
    private View dividerView;
    private Browser contentBrowser;
    private Browser browser;
    private Button purchaseButton;
    /**
     * Set only by handleExtendData when the value is non-empty, and nothing in this class resets
     * it.
     */
    private String extendData;

    public PushMessageContentComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushMessageContentComponent(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // The fields are looked up here from the inflated layout, so this must run before
        // loadContent, loadURL or toggle, which use them without null checks.
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.message_title);
        sourceTimeView = (TextView) findViewById(R.id.message_source_time);
        contentView = (TextView) findViewById(R.id.message_content);
        browser = (Browser) findViewById(R.id.view_browser);
        browser.setLoadFinishedListener(this);
        contentBrowser = (Browser) findViewById(R.id.brower_message_content);
        contentBrowser.setWebViewClient(new UrlOverrideClient());
        dividerView = findViewById(R.id.message_divider);
        purchaseButton = (Button) findViewById(R.id.push_msg_purchase);
        purchaseButton.setOnClickListener(new GotoMallClickListener(this));
    }


    public void gotoHrefInMall() {
        // Does nothing when no extend data is stored or when RequestSender has no UI controller;
        // otherwise sends request 3425 with the stored value as parameter 4.
        if(extendData != null && !"".equals(extendData)){
            System.out.println("href:" + extendData);
            ComponentRegistryCallback eventHandle = RequestSender.getUiController();
            RequestMessage rm = null;
            if(eventHandle != null){
                rm = new RequestMessage(0, 3425);
                rm.setParam(new RequestParam(4, extendData));
                eventHandle.handleRequest(rm);
            }
        }
    }

    public void loadContent(String title, String subTime, String content, String extendData) {
        toggle(true);
        titleView.setText(title);
        sourceTimeView.setText(subTime);
        // Runs before the content check, so the purchase button can appear even when content is
        // null.
        handleExtendData(extendData);
        if (content != null) {
            // Tags are stripped, then the remaining text is escaped, so the message always renders
            // as plain text. For example, "<b>a&amp;b</b>" becomes "a&b", then "a&amp;b", which
            // displays as "a&b".
            content = TextUtils.htmlEncode(Html.fromHtml(content).toString());
            Browser br = contentBrowser;
            // A Browser that is a WebView is loaded through WebviewInstrumentation, and any other
            // Browser is loaded directly; both paths load the same data with a null base URL.
            if (!(br instanceof WebView)) {
                contentBrowser.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }else{
                WebviewInstrumentation.loadDataWithBaseURL((WebView) br,null, content, "text/html", "UTF-8", null);
            }
        }
    }
    
    public void handleExtendData(String extendData) {
        // A null or empty value leaves both the stored value and the button visibility unchanged.
        if(extendData != null && !"".equals(extendData)){
            this.extendData = extendData;
            purchaseButton.setVisibility(VISIBLE);
        }
    }

    public void loadURL(String title, String sourceTime, String url) {
        toggle(false);
        titleView.setText(title);
        sourceTimeView.setText(sourceTime);
        Browser br = browser;
        if (!(br instanceof WebView)) {
            br.loadUrl(url);
        } else {
            WebviewInstrumentation.loadUrl((WebView) br, url);
        }
    }

    /**
     * Switches between the message content view and the full page browser.
     *
     * @param showContent true to show the message content, false to show the browser
     */
    public void toggle(boolean showContent) {
        // browser.isShown() serves as the current-mode flag, and each branch acts only when the
        // mode actually changes, so repeated calls in the same mode do not stop or clear a page.
        if (showContent) {
            if (browser.isShown()) {
                dividerView.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                sourceTimeView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
                contentBrowser.setVisibility(VISIBLE);
                // The page browser is stopped and cleared before it is hidden, so a page load does
                // not continue out of sight.
                browser.stopLoading();
                browser.clearView();
                browser.setVisibility(GONE);
            }
        } else {
            if (!browser.isShown()) {
                dividerView.setVisibility(GONE);
                titleView.setVisibility(GONE);
                sourceTimeView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                contentBrowser.stopLoading();
                contentBrowser.clearView();
                contentBrowser.setVisibility(GONE);
                browser.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Each browser is destroyed once and then set to null, so a second call does nothing; the
        // load and toggle methods must not run afterwards, because they dereference these fields.
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
        if (contentBrowser != null) {
            contentBrowser.destroy();
            contentBrowser = null;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onLoadFinished(String url) {
    }
    
    /**
     * A non-static inner class, so it can call the component's getContext().
     */
    class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean legal = false;
            System.out.println(url);
            // A URL containing "client.html" is always reported as handled, even when none of the
            // three branches matches; every other URL falls through to the default WebViewClient
            // behaviour.
            if (url.contains("client.html")) {
                if (UrlChecker.isValidUrl(url) && url.contains("^url=")) {
                    String[] params = url.split("url=");
                    url = params[1];
                    EntryNavigator.openUrl(getContext(), url, null, 3753);
                } else if (url.contains("action=changemaintab") && url.contains("^index=")) {
                    // For "...^index=2", the value 2 is both saved and given focus; non-numeric
                    // text after "index=" makes parseInt throw a NumberFormatException.
                    String[] params = url.split("index=");
                    RequestSender.getTabIndexStore().saveTabIndex(RequestSender.getTabKey(), Integer.parseInt(params[1]));
                    RequestSender.getUiController().getTabContainer().requestTabFocus(Integer.parseInt(params[1]));
                } else if (url.contains("action=opencrhsdk") && url.contains("^type=")) {
                    // Unlike the "url=" branch, the whole URL is passed on unchanged, with code 0.
                    EntryNavigator.openUrl(getContext(), url,null,0);
                }
                legal = true;
            } else {
                legal = super.shouldOverrideUrlLoading(view, url);
            }
            return legal;
        }
    }
}
