/*
 * Click handler that asks the repo first page to request its current page data again, reusing the
 * page's own request method rather than building a message here.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiNiHuiGouFirstPage;

/**
 * 请求页面点击listener
 */
public class RequestPageClickListener implements View.OnClickListener {
    
    final GuoZhaiNiHuiGouFirstPage page;

    public RequestPageClickListener(GuoZhaiNiHuiGouFirstPage guoZhaiNiHuiGouFirstPage) {
        this.page = guoZhaiNiHuiGouFirstPage;
    }

    @Override
    public void onClick(View v) {
        this.page.requestCurrentPageData();
    }
}
