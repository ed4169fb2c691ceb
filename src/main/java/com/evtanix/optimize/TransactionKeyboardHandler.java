package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.weituo.component.Transaction;

/**
 * Hands the buy or sell page the focus changes and keys of its inputs: the code input taking the
 * focus opens the code search, and the back key closes it.
 */
public class TransactionKeyboardHandler implements KeyboardManager.OnKeyEventListener {
    final Transaction transaction;

    public TransactionKeyboardHandler(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        return transaction.handleKeyEvent(view, keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        transaction.handleFocusChange(view, hasFocus);
    }
}
