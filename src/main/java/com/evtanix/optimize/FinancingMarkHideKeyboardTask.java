/*
 * Runnable that hides the soft keyboard for the window holding the given view, getting
 * InputMethodManager from the financing-mark page's context.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkHideKeyboardTask implements Runnable {
    final GuoJinRzrqFinancingMark financingMark;
    final View view;

    public FinancingMarkHideKeyboardTask(GuoJinRzrqFinancingMark financingMark, View view) {
        this.financingMark = financingMark;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) financingMark.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached, since its window token picks the window; HIDE_NOT_ALWAYS
        // keeps a keyboard the user opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
