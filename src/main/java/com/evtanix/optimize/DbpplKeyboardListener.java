/*
 * Links keyboard events of a DbpplTransaction to its input panel. An action hides the system soft
 * keyboard and shows the panel for the input view; a long action hides the panel.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * 键盘挡住输入框监听
 */
public class DbpplKeyboardListener implements KeyboardHelper.KeyboardListener {
    final DbpplTransaction transaction;

    public DbpplKeyboardListener(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onViewAction(int componentType, View fromView) {
        // The soft keyboard is hidden for every view, before the identity check against the input
        // view.
        DbpplTransaction.getSoftKeyboard(transaction).hideSoftKeyboard();
        if (fromView == DbpplTransaction.getInputView(transaction)) {
            DbpplTransaction.showInputPanel(transaction);
        }
    }

    @Override
    public void onViewLongAction(int componentType, View fromView) {
        if (fromView == DbpplTransaction.getInputView(transaction)) {
            DbpplTransaction.hideInputPanel(transaction);
        }
    }
}
