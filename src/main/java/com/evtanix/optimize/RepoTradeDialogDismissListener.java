/*
 * When a repo trading dialog closes, refreshes the page unless the dialog id is 0. For id 3006, it
 * also clears the page's dialog-shown flag before refreshing.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 对话框dismiss监听器
 */
public class RepoTradeDialogDismissListener implements DialogInterface.OnDismissListener {
    
    final GuoZhaiJiaoYiPage page;
    final int dialogId;

    public RepoTradeDialogDismissListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, int i) {
        this.page = guoZhaiJiaoYiPage;
        this.dialogId = i;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // For example, id 3006 resets the flag and then refreshes, id 3020 only refreshes, and id
        // 0 does nothing at all.
        if (this.dialogId == 3006) {
            GuoZhaiJiaoYiPage.setDialogShown(this.page, false);
            GuoZhaiJiaoYiPage.refresh(this.page);
        } else if (this.dialogId != 0) {
            GuoZhaiJiaoYiPage.refresh(this.page);
        }
    }
}
