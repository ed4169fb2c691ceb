package com.evtanix.optimize;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.Browser;

/**
 * Gives a web view the focus when it is touched, so that the page's input fields get the
 * keyboard; a view that does not want it ({@code setFocusNeeded(false)}) is left alone. The touch
 * itself still goes to the page.
 */
public class BrowserTouchListener implements View.OnTouchListener {
    final Browser browser;

    public BrowserTouchListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (browser.isFocusNeeded() && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
