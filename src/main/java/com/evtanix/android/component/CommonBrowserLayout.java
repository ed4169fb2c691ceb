package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserLayoutClickListener;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

/**
 * A web page layout of another version of the app: only what its extracted listeners use. It
 * holds a {@link Browser} (R.id.browser), loads the URL it was opened with, and puts a text-size
 * button on the title bar whose tap ({@link BrowserLayoutClickListener}) offers the web pages'
 * text sizes.
 */
public class CommonBrowserLayout extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

    protected Browser browser;

    public CommonBrowserLayout(Context context) {
        super(context);
    }

    public CommonBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
     * A string value is the URL to load.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (browser != null && param != null && param.getValue() instanceof String) {
            browser.loadCustomerUrl((String) param.getValue());
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ret = new TitleStruct();
        View rightView = ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);
        rightView.setOnClickListener(new BrowserLayoutClickListener(this));
        ret.setRightView(rightView);
        return ret;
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
}
