package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 页面刷新点击listener
 */
public class PageRefreshClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;

    public PageRefreshClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onClick(View v) {
        // Calls the page's refresh directly, the same call RepoTradeDialogDismissListener makes for
        // nonzero ids.
        GuoZhaiJiaoYiPage.refresh(this.page);
    }
}
