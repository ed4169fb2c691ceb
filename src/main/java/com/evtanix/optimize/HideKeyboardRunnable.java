/*
 * Hides the soft keyboard for the window that holds the given view. It gets the InputMethodManager
 * from the transaction view's context.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class HideKeyboardRunnable implements Runnable {
    final GuoJinRzrqTransaction transaction;
    final View view;

    public HideKeyboardRunnable(GuoJinRzrqTransaction transaction, View view) {
        this.transaction = transaction;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) transaction.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS the keyboard is not hidden if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
