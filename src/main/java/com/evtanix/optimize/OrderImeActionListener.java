package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Hands the appointment order page the focus changes and keys of its inputs: the code input
 * taking the focus opens the code search, and the back key closes it.
 */
public class OrderImeActionListener implements KeyboardManager.OnKeyEventListener {
    final OrderTransaction transaction;

    public OrderImeActionListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        return OrderTransaction.accessHandleKeyDown(transaction, view, keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        OrderTransaction.accessHandleFocusChange(transaction, view, hasFocus);
    }
}
