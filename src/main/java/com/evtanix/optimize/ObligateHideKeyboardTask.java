/*
 * Runnable that hides the soft keyboard for the window holding the given view. It gets the
 * InputMethodManager from the obligate's context.
 */
package com.evtanix.optimize;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class ObligateHideKeyboardTask implements Runnable {
    final JhlcCashProductObligate obligate;
    /**
     * The view supplies the window token. HIDE_NOT_ALWAYS leaves the keyboard up if it was
     * originally shown with SHOW_FORCED.
     */
    final View view;

    public ObligateHideKeyboardTask(JhlcCashProductObligate obligate, View view) {
        this.obligate = obligate;
        this.view = view;
    }

    /**
     * The view should be attached to a window so it has a token.
     */
    public void run() {
        ((InputMethodManager) this.obligate.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
