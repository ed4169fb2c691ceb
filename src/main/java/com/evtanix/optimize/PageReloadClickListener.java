/*
 * Click handler that reloads the repo trading page.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 页面重新加载点击listener
 */
public class PageReloadClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;

    public PageReloadClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onClick(View arg0) {
        // This is the same call PageRetryClickListener makes, so the two buttons behave the same.
        GuoZhaiJiaoYiPage.reload(this.page);
    }
}
