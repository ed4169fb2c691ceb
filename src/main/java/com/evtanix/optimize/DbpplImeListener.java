/*
 * Routes keyboard events for a DbpplTransaction. Only the transaction's input view reacts: its IME
 * action goes to handleOnImeActionEvent, and a click opens the input panel.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * 处理键盘回车键
 */
public class DbpplImeListener extends KeyboardEventHelper.TouchListener {
    final DbpplTransaction transaction;

    public DbpplImeListener(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onImeAction(int actionId, View fromView) {
        // Views are matched by id rather than by identity, so any view with the same id also
        // triggers this.
        if (fromView.getId() == DbpplTransaction.getInputView(transaction).getId()) {
            transaction.handleOnImeActionEvent();
        }
    }

    @Override
    public void onViewClick(View fromView) {
        if (fromView.getId() == DbpplTransaction.getInputView(transaction).getId()) {
            DbpplTransaction.showInputPanel(transaction);
        }
    }
}
