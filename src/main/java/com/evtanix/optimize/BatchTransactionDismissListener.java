/*
 * Runs when the popup closes. It clears the transaction's expand view and sets it to null, so the
 * null check turns a second dismiss into a no-op.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * 弹出框消失时清理数据
 */
public class BatchTransactionDismissListener implements PopupWindow.OnDismissListener {
    final BatchOrderTransaction transaction;

    public BatchTransactionDismissListener(BatchOrderTransaction batchTransaction) {
        transaction = batchTransaction;
    }

    @Override
    public void onDismiss() {
        if (transaction.expandView != null) {
            transaction.expandView.clearData();
            transaction.expandView = null;
        }
    }
}
