/*
 * Click handler that reloads the repo trading page when retry is tapped.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 页面重试点击listener
 */
public class PageRetryClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;

    public PageRetryClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onClick(View arg0) {
        // This is the same call PageReloadClickListener makes, so retry and reload behave the
        // same.
        GuoZhaiJiaoYiPage.reload(this.page);
    }
}
