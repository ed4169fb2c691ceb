/*
 * Acts as a component page. As soon as it is inflated, it loads the URL from its styled attributes
 * and supplies a plain text title view to its container. A BundleParam of type 4 passed at runtime
 * replaces both the title and the URL and loads the new URL; after that, onForeground stops
 * resetting the title to the default. Most lifecycle and container callbacks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import com.evtanix.optimize.BundleParam;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;

public class BrowserWithInitURL extends Browser implements ComponentLifecycle, ComponentContainerListener {

    /**
     * Set once a BundleParam has been applied; it keeps onForeground from overwriting that title.
     */
    private boolean paramApplied;

    public BrowserWithInitURL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrowserWithInitURL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWithInitURL(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The title view must be created here, because onForeground and parseRuntimeParam both
        // write to it without a null check.
        titleView = ViewFactory.createTitleView(getContext(), "");
        loadCustomerUrl(getCustomerUrl());
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call builds a new TitleStruct around the same title view, with the title enabled.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(titleView);
        titleStruct.setTitleEnabled(true);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // Tells the container to hide its bottom area for this page.
        return false;
    }

    private TextView titleView = null;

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

    public int OnNotifyProcess(String notifyValue) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Until a BundleParam has been applied, each trip to the foreground resets the title to
        // RequestSender's default.
        if (!paramApplied) {
            titleView.setText(RequestSender.getDefaultTitle());
        }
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
    public void parseRuntimeParam(RuntimeParam param) {
        // Bundle key "9" supplies the title and key "19" the URL; the new URL goes through
        // loadCustomerUrl, so internal URLs are rewritten there.
        if ((param.getType() == 4) && param instanceof BundleParam) {
            BundleParam bp = (BundleParam) param;
            Bundle b = bp.bundle;
            titleView.setText(b.getString("9"));
            this.setCustomerUrl(b.getString("19"));
            loadCustomerUrl(this.getCustomerUrl());
            paramApplied = true;
        }
    }
}
