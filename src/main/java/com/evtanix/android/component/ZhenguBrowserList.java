/*
 * Wraps a ZhenguBrowser as a page component: parseRuntimeParam takes a runtime value of type 39,
 * splits it on '&' into an address and two strings, passes the strings to the browser and loads
 * the address. The browser is looked up in onPageFinishInflate and destroyed and cleared in
 * onRemove, so the param and load methods only work between those calls. The title struct carries
 * an image view on the right wired to a BrowserListClickListener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserListClickListener;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class ZhenguBrowserList extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {
    private ZhenguBrowser browser;

    public ZhenguBrowserList(Context context) {
        super(context);
    }

    public ZhenguBrowserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        super.onFinishInflate();
        browser = (ZhenguBrowser) findViewById(R.id.browserlist);
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // 页面退出如果接收数据缓存不一致，需手动清除，避免相同请求id导致的收不到数据
        RequestSender.getInstance().getReceiveCache().clear();
        // After this the field is null, so a later loadURL, loadStrContent or parseRuntimeParam
        // call throws NullPointerException.
        browser.destroy();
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
    public void parseRuntimeParam(RuntimeParam data) {

        if (data != null) {
            if (data.getValueType() == 39) {
                String textSplit = data.getValue().toString();
                // Example: "u&p&c" gives address u, stockPrice p and changePercent c; fewer than
                // three parts does nothing and parts past the third are ignored. The setters run
                // before loadURL so the values are in place when the page finishes.
                String[] str = textSplit.split("&");
                if (str != null && str.length >= 3) {
                    String homeurl = str[0];
                    String zhuanjiazhifa = str[1];
                    String zhangdiefu = str[2];
                    browser.setstockPrice(zhuanjiazhifa);
                    browser.setZhangdiefu(zhangdiefu);
                    loadURL(homeurl);
                }
            }
        }
    }

    public void loadURL(String url) {
        WebviewInstrumentation.loadUrl(browser, url);
    }

    public void loadStrContent(String html) {
        // The HTML string is loaded as data with an explicit UTF-8 MIME type and encoding.
        WebviewInstrumentation.loadData(browser, html, "text/html; charset=UTF-8", "UTF-8");
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ret = new TitleStruct();
        View rightView = ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);
        rightView.setOnClickListener(new BrowserListClickListener(this));
        ret.setRightView(rightView);
        return ret;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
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
