/*
 * Turns an error message from a repo trading request into a dialog on the page, choosing the
 * dialog type from the message id.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 显示查询结果Runnable
 */
public class ShowQueryResultRunnable implements Runnable {
    
    final GuoZhaiJiaoYiPage page;
    final ErrorMessage message;

    public ShowQueryResultRunnable(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, ErrorMessage errorMessage) {
        this.page = guoZhaiJiaoYiPage;
        this.message = errorMessage;
    }

    @Override
    public void run() {
        int requestCode = this.message.getId();
        String result = this.message.getContent();
        String errorMessage = this.message.getCaption();
        // Id 3020 gets a confirm dialog, called with the caption before the content. Any other id
        // gets a tip dialog, called with null, then the content, then the caption. The argument
        // order differs between the two calls.
        if (requestCode == 3020) {
            GuoZhaiJiaoYiPage.showConfirmDialog(this.page, errorMessage, result, requestCode);
        } else {
            GuoZhaiJiaoYiPage.showTipDialog(this.page, null, result, errorMessage, requestCode);
        }
    }
}
