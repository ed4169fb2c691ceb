package com.evtanix.optimize;

import android.view.View;

/**
 * What a page hears of the keyboard of its inputs ({@link KeyboardManager}).
 */
public class SoftKeyboardHelper {

    /**
     * Told when the keyboard shows for one of the page's inputs, and when it hides. On show the
     * page may set, as the parent's tag, an Integer of how far the inputs must move up so that the
     * keyboard does not cover them (0 for not at all).
     */
    public interface KeyboardListener {
        void onShow(KeyboardManager manager, View parent);

        void onHide(KeyboardManager manager, View parent);
    }
}
