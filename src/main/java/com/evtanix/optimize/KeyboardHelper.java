package com.evtanix.optimize;

/**
 * What a page hears of its inputs' keyboard, under the name the appointment order page uses.
 */
public class KeyboardHelper {

    /**
     * Told when a page's keyboard comes up for an input (onViewAction) and goes down from it
     * (onViewLongAction), with the kind of the input's component, e.g. to move the page so that
     * the input stays in view.
     */
    public interface KeyboardListener {
        void onViewAction(int componentType, android.view.View view);

        void onViewLongAction(int componentType, android.view.View view);
    }

    /** Another name for {@link SoftKeyboardHelper.KeyboardListener}. */
    public interface OnKeyboardListener extends SoftKeyboardHelper.KeyboardListener {
    }
}
