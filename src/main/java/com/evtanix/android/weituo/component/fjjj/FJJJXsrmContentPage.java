/*
 * Shows a Browser view that loads a URL delivered as a type-35 runtime parameter, the same type
 * FJJJXsrmPage attaches to its item clicks. The browser is looked up in onFinishInflate, so it
 * exists before parseRuntimeParam loads a page. While its container is in the foreground, the
 * browser is registered as the title bar's back listener, and that registration is removed when
 * the container goes to the background. The title bar's right view is a text-size settings image
 * only when the double_authentication config value is 10000 or absent.
 */
package com.evtanix.android.weituo.component.fjjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.SettingClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class FJJJXsrmContentPage extends LinearLayout implements 
                                                 View.OnTouchListener, ComponentLifecycle, ComponentContainerListener{
    private Browser browser;
    public final static int NEWS_TYPE_ZX = 1;
    public final static int NEWS_TYPE_F10 = 2;
    public final static int NEWS_TYPE_MSGCENTER = 3;
    
    /**
     * Holds the last URL received with type 35. Loading uses the same value directly.
     */
    private String url;
    
    public FJJJXsrmContentPage(Context context) {
        super(context);
    }
    
    public FJJJXsrmContentPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FJJJXsrmContentPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        // The browser is looked up here, in the framework's inflation callback, rather than in the
        // empty onPageFinishInflate.
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化资源
     */
    private void initViews() {
        browser = (Browser)findViewById(R.id.browser);
        // onTouch returns false, so this listener never consumes touches and the browser still
        // handles them.
        browser.setOnTouchListener(this);
        afterInitViews();
    }
    
    private void afterInitViews() {
        
    }

    
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String data){
        return 0;
    }
    
    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }
    
    @Override
    public void onRemove() {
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
    public void parseRuntimeParam(RuntimeParam param){
        // param is used without a null check, so callers must pass a non-null parameter. Other
        // types are ignored and the current page stays.
        if(param.getType()==35){
            url = (String)param.getValue();
            // A Browser that is a WebView loads through WebviewInstrumentation.loadUrl. Any other
            // Browser calls its own loadUrl.
            if (!(browser instanceof WebView)) {
                browser.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl((WebView) browser, url);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        // 设置返回事件处理为WebView的返回
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
            RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser); // 注册浏览器返回监听
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
            // Undoes the registration from onComponentContainerForeground.
            // onComponentContainerRemove is empty, so only this path clears it.
            RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View view = null;
        // With a default of 10000, a missing key also gives the settings icon. Any other value
        // leaves the right view null.
        if (RequestSender.getConfigInfo().getInt("double_authentication", 10000) == 10000) {
            view = ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);
            view.setOnClickListener(new SettingClickListener(this));
        }
        titleStruct.setRightView(view);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    

    @Override
    public void onComponentContainerRemove() {
    }

   
}
