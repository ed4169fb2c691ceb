/*
 * When run, hides the soft keyboard for the window that the given view belongs to, reaching
 * InputMethodManager through the host's context. HIDE_NOT_ALWAYS leaves a keyboard open if it was
 * shown with SHOW_FORCED.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoHideKeyboardTask implements Runnable {
    final WeituoHost host;
    final View view;

    public WeituoHideKeyboardTask(WeituoHost host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
