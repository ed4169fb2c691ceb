/*
 * A WebView page that chooses its URL and title from a value-type-19 runtime parameter.
 * onPageFinishInflate enables JavaScript and installs PageWebViewClient, so it must run before
 * parseRuntimeParam loads a page. The parameter picks one of three resource URLs with a matching
 * title, and loading goes through WebviewInstrumentation. getTitleStruct builds the title bar from
 * the chosen title; the bottom bar is hidden and menu items are not handled.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.PageWebViewClient;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * 显示金股、自定义及慧眼速递网页的webview页面
 * 
 *
 */
@Instrumented
public class PageWebviewForZheshang extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {
    private WebView webView;
    /**
     * Set only by parseRuntimeParam; both stay null until a type-19 parameter arrives.
     */
    private String url;
    private String title;
    
    public PageWebviewForZheshang(Context context){
        super(context);
    }
    
    public PageWebviewForZheshang(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        //初始化webview，配置webview参数
        webView = (WebView) findViewById(R.id.wv);
        WebSettings wvSet =webView.getSettings();
        wvSet.setJavaScriptEnabled(true);
        //设置自定义的WebViewClient
        webView.setWebViewClient(new PageWebViewClient(this));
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

    public int OnNotifyProcess(String url) {
    	return 0;
    }
    
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Other value types load nothing.
        if(arg0 != null && arg0.getValueType() == 19){
            //先从资源文件里面读取zsjg_url
            String goldStockUrl = getResources().getString(R.string.zsjg_url);
            String tempUrl = arg0.getValue().toString();
            //如果是zsjg_url，显示金股标题，加载该url
            if(goldStockUrl.equals(tempUrl)){
                title = "示例金股";
                url = goldStockUrl;
            }else if("custom".equals(tempUrl)){  //custom为自定义的页面
                title = getResources().getString(R.string.webview_title);
                url = getResources().getString(R.string.ggt_transaction_fee_show);
            }else{                          //其他显示标题为“慧眼速递”，加载慧眼速递url
                title = "慧眼速递";
                url = getResources().getString(R.string.hysd_url);
            }
            // Loads through the instrumentation wrapper, passing the WebView and the chosen url.
            WebviewInstrumentation.loadUrl(webView, url);
        }
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // With no title yet, for example before parseRuntimeParam has run, no title struct is
        // returned.
        if (title == null || "".equals(title)) {
            return null;
        }
        titleStruct = new TitleStruct();
        titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), title));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is always hidden on this page.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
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
}
