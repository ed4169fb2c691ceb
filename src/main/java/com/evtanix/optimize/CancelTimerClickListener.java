/*
 * Click handler for the repo trading page. When a refresh task is pending, it drops the queued
 * refresh messages and runs the refresh handling at once instead of waiting.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 取消定时器点击listener
 */
public class CancelTimerClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;

    public CancelTimerClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onClick(View v) {
        if (GuoZhaiJiaoYiPage.getRefreshTask(this.page) != null) {
            // What-code 2 is the one PageMessageHandler routes to handleRefreshMessage. Removing
            // it first stops the queued copy from running the refresh handling a second time.
            GuoZhaiJiaoYiPage.getMessageHandler(this.page).removeMessages(2);
            GuoZhaiJiaoYiPage.handleRefreshMessage(this.page);
        }
    }
}
