package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order page's keyboard shown: the volume input takes the keyboard of its code's
 * market, and when the code input takes it the inputs move up by as much as the keyboard would
 * cover (the parent's tag, 0 otherwise).
 */
public class OrderKeyboardListener implements KeyboardHelper.OnKeyboardListener {
    final OrderTransaction transaction;

    public OrderKeyboardListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onShow(KeyboardManager manager, View parent) {
        if (manager == null || parent == null) {
            return;
        }
        View focused = manager.getFocusedView();
        OrderTransaction.accessUpdateInputState(transaction, focused);
        int moveY = OrderTransaction.accessGetContainerMoveY(transaction);
        parent.setTag(Integer.valueOf(focused == transaction.stockCodeInput && moveY > 0 ? moveY : 0));
    }

    @Override
    public void onHide(KeyboardManager manager, View parent) {
    }
}
