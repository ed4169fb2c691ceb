package com.evtanix.optimize;

/**
 * What a page hears of its inputs' keyboard, under the name the appointment order page uses.
 */
public class KeyboardHelper {

    /** Another name for {@link SoftKeyboardHelper.KeyboardListener}. */
    public interface OnKeyboardListener extends SoftKeyboardHelper.KeyboardListener {
    }
}
