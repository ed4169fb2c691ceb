/*
 * Hosts a Browser view that loads a URL passed in as a runtime parameter and exposes a JavaScript
 * bridge named "mobile". parseRuntimeParam stores a type-19 value as the URL and then configures
 * and loads the browser, so onPageFinishInflate must already have found the browser. A PageClient
 * shows the shared waiting dialog through SessionManager's UI manager when a visible page starts
 * loading and dismisses it when loading finishes, with progressBarHidden gating the dismissal. The
 * title bar is hidden while the page is in the foreground and shown again when it goes to the
 * background.
 */
package com.evtanix.android.weituo.component.fjjj;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.GoBackTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.TradeNavigator;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class FJJJWebHangqing extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {
    
    /**
     * Found in onPageFinishInflate and set to null in onRemove. setupBrowser and the dialog calls
     * use it in between.
     */
    private Browser browser;
    
    /**
     * Set from a type-19 runtime parameter. If none arrives, setupBrowser loads whatever was
     * stored before, which starts as null.
     */
    private String url;
    
    /**
     * Set to false whenever the dialog is shown. dismissProgressBar acts only while it is false.
     */
    private boolean progressBarHidden;
    
    public FJJJWebHangqing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FJJJWebHangqing(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {
        browser = (Browser)findViewById(R.id.view_browser);
    }

    /**
     * Called from parseRuntimeParam for every parameter. Each call reapplies the settings,
     * installs a new PageClient and bridge, and reloads url.
     */
    private void setupBrowser() {
        // 启用支持 JavaScript
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true); 
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        browser.setGoBackEnable(true);
        browser.setFocusNeeded(true);
        // 显示进度条
        PageClient client = new PageClient();
        browser.setWebViewClient(client);
        browser.addJavascriptInterface(new JsBridge(), "mobile");
        // A Browser that is a WebView loads through WebviewInstrumentation.loadUrl. Any other
        // Browser calls its own loadUrl.
        if (!(browser instanceof WebView)) {
            browser.loadUrl(url);
        } else {
            WebviewInstrumentation.loadUrl((WebView) browser, url);
        }
    }
    
    /**
     * Shows the shared waiting dialog tied to browser, using the waiting_dialog title and notice
     * strings. A NullPointerException while getting the manager or the strings is printed and
     * ignored, and progressBarHidden is cleared either way.
     */
    public void showProgressBar(){
        try{
            SessionManager sm = SessionManager.getInstance();
            ComponentRegistryCallback callback = sm.getUiManager();
            String title = this.getContext().getResources().getString(R.string.waiting_dialog_title);
            String notice = this.getContext().getResources().getString(R.string.waiting_dialog_notice);
            if(callback != null){
                callback.showProgressDialog(browser,title,notice);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        progressBarHidden = false;
    }
    
    /**
     * Dismisses only while progressBarHidden is false. Any exception is printed instead of being
     * passed on.
     */
    public void dismissProgressBar(){
        try{
            if(!progressBarHidden){
                SessionManager sm =  SessionManager.getInstance();
                ComponentRegistryCallback callback = sm.getUiManager();
                if (null != callback) {
                    callback.dismissProgressDialog();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Passes itself to showProgressDialog in onPageStarted. Its onCancel is empty.
     */
    class PageClient extends WebViewClient implements DialogInterface.OnCancelListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only a WebView that is currently shown raises the dialog, so loads in a hidden view
            // do not show it.
            if (view.isShown()) {
                try{
                    SessionManager sm = SessionManager.getInstance();
                    ComponentRegistryCallback callback = sm.getUiManager();
                    String title = getContext().getResources().getString(R.string.waiting_dialog_title);
                    String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
                    if(callback != null){
                        // Unlike showProgressBar, this passes the client itself rather than
                        // browser to showProgressDialog.
                        callback.showProgressDialog(this,title,notice);
                    }
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
                
                progressBarHidden = false;
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Calls dismiss for every finished page, and the flag check inside dismissProgressBar
            // decides whether the dialog is closed.
            dismissProgressBar();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }
    
    public class JsBridge {
        
        @JavascriptInterface
        public void goBack() {
            try {
                // JavaScript interface calls arrive off the UI thread, so the back task is posted
                // to this view's message queue.
                FJJJWebHangqing.this.post(new GoBackTask(this));
            } catch (Exception e) {
            }
        }
        
        @JavascriptInterface
        public void goToGGPrice(final String code) {
            // Sets the graded-fund entry flag before opening the stock page for code.
            // FJJJFirstPage.onBackAction clears it on its logged-in, non-credit path.
            DataManager manager = RequestSender.getDataManager();
            if (manager != null) {
                manager.setGradedFundEntry(true);
            }
            TradeNavigator.gotoStockPage(code, "");
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Hides the shared title bar for this page. onForeground and onBackground also toggle its
        // visibility directly.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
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

    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Shows the title bar again after onForeground hid it.
        RequestSender.getUiManager().getTitleBar().setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onForeground() {
        RequestSender.getUiManager().getTitleBar().setVisibility(View.GONE);
    }
    
    @Override
    public void onRemove() {
        // Drops the browser reference, so parseRuntimeParam must not be called after removal.
        browser = null;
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

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only type 19 updates url. A null parameter or any other type still triggers setupBrowser
        // with the previous url.
        if (param != null && param.getType() == 19) {
            url = (String) param.getValue();
        }
        setupBrowser();
    }
    
    public static void goBak(){
        // Static, so it needs no instance. It sends a BrowserBackEvent with argument 1 through
        // RequestSender.
        RequestSender.send(new BrowserBackEvent(1));
    }
}
