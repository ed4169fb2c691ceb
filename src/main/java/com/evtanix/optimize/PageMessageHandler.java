/*
 * Handler on a given Looper that dispatches the trading page's messages by what-code. Code 1 goes
 * to request handling, code 2 goes to refresh handling, and every other code is ignored.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 国债交易页面消息处理handler
 */
public class PageMessageHandler extends Handler {
    
    final GuoZhaiJiaoYiPage page;

    public PageMessageHandler(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, Looper looper) {
        // Messages are handled on the thread of the supplied looper, so the page methods run
        // there.
        super(looper);
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                GuoZhaiJiaoYiPage.handleRequestMessage(this.page);
                break;
            // CancelTimerClickListener removes queued code-2 messages and calls
            // handleRefreshMessage itself, to run the refresh early.
            case 2:
                GuoZhaiJiaoYiPage.handleRefreshMessage(this.page);
                break;
            default:
                break;
        }
    }
}
