package com.evtanix.optimize;

import android.view.View;

/**
 * What a page hears of its inputs' keyboard, under the name the appointment order page uses.
 */
public class KeyboardHelper {

    /** Another name for {@link SoftKeyboardHelper.KeyboardListener}. */
    public interface OnKeyboardListener extends SoftKeyboardHelper.KeyboardListener {
    }

    /**
     * Told, with the kind of the input (componentType), when the keyboard comes up over one of a
     * page's inputs (onViewAction) and when it goes down again (onViewLongAction), so the page can
     * move its inputs out of the way and back.
     */
    public interface KeyboardListener {
        void onViewAction(int componentType, View view);

        void onViewLongAction(int componentType, View view);
    }
}
