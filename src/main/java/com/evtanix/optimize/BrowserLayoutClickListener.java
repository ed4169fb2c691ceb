package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;

/**
 * A tap on the layout's text-size button: the dialog of the web pages' text sizes, in the
 * layout's own context.
 */
public class BrowserLayoutClickListener implements View.OnClickListener {
    final CommonBrowserLayout layout;

    public BrowserLayoutClickListener(CommonBrowserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        RequestSender.onZhenguItemClick(this.layout, this.layout.getContext());
    }
}
