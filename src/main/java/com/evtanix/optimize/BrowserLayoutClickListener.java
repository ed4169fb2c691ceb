package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;

/**
 * Any click on the attached view resends the browser request for this layout, using the layout's
 * own context.
 */
public class BrowserLayoutClickListener implements View.OnClickListener {
    final CommonBrowserLayout layout;

    public BrowserLayoutClickListener(CommonBrowserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        RequestSender.sendBrowserRequest(this.layout, this.layout.getContext());
    }
}
