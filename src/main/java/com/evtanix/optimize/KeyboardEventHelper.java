package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Hears a page's inputs for it: a tap on one ({@link TouchListener#onViewClick}) and the action
 * key of its keyboard ({@link TouchListener#onImeAction}), once bound to it ({@link #bind}).
 */
public class KeyboardEventHelper {

    /** Binds the listener to the input: its taps, and its keyboard's action key when it takes text. */
    public static void bind(View view, TouchListener listener) {
        view.setOnTouchListener(listener);
        if (view instanceof TextView) {
            ((TextView) view).setOnEditorActionListener(listener);
        }
    }

    /** What a page does on a tap of an input and on the action key of its keyboard. */
    public abstract static class TouchListener implements View.OnTouchListener, TextView.OnEditorActionListener {

        /** The keyboard's action key (an EditorInfo IME_ACTION_ id) on the input. */
        public abstract void onImeAction(int actionId, View fromView);

        /** A tap on the input. */
        public abstract void onViewClick(View fromView);

        /** A tap (the finger lifted) is told; the input goes on to take it as usual. */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onViewClick(view);
            }
            return false;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            onImeAction(actionId, view);
            return true;
        }
    }
}
