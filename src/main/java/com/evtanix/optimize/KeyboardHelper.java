package com.evtanix.optimize;

/**
 * What a page hears of its inputs' keyboard, under the name the appointment order page uses.
 */
public class KeyboardHelper {

    /** The state a keyboard is put in by a key: down. */
    public static final int KEYBOARD_HIDDEN = 0;

    /**
     * Told when a page's keyboard comes up for an input (onViewAction) and goes down from it
     * (onViewLongAction), with the kind of the input's component, e.g. to move the page so that
     * the input stays in view; and, from a {@link KeyboardManager}, when a key changes the state
     * of an input's keyboard (onKeyboardStateChanged: the input's kind of keyboard, the state).
     * A listener takes those it needs.
     */
    public interface KeyboardListener {
        default void onViewAction(int componentType, android.view.View view) {
        }

        default void onViewLongAction(int componentType, android.view.View view) {
        }

        default void onKeyboardStateChanged(int keyboard, int state) {
        }
    }

    /** Another name for {@link SoftKeyboardHelper.KeyboardListener}. */
    public interface OnKeyboardListener extends SoftKeyboardHelper.KeyboardListener {
    }
}
