/*
 * Runnable that hides the soft keyboard for the window of the given view. It looks up
 * InputMethodManager from the buy panel's context. With HIDE_NOT_ALWAYS the keyboard stays open if
 * it was shown with SHOW_FORCED.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyHideSoftInputRunnable implements Runnable {
    final RzrqZxFinancingBuy buyPanel;
    final View view;

    public BuyHideSoftInputRunnable(RzrqZxFinancingBuy panel, View view){
        this.buyPanel = panel;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) buyPanel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
