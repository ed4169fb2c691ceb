package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.component.qs.wanlian.fjjj.FjjjTransaction;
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

    /** The graded fund trade page's inputs: the same focus changes and keys, to its own handlers. */
    FjjjTransaction fjjj;

    public TransactionKeyboardHandler(FjjjTransaction page) {
        this.transaction = null;
        this.fjjj = page;
    }

    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        if (fjjj != null) {
            return fjjj.handleKeyEvent(view, keyCode, event);
        }
        return transaction.handleKeyEvent(view, keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (fjjj != null) {
            fjjj.handleFocusChange(view, hasFocus);
            return;
        }
        transaction.handleFocusChange(view, hasFocus);
    }
}
