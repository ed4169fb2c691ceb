package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The view of the app's keyboard ({@link com.evtanix.optimize.SoftKeyboard}): a KeyboardView whose
 * long presses go first to its {@link OnHexinKeyLongClickListener}.
 */
public class HexinKeyboardView extends KeyboardView {

    /** Hears a long press on a key; true when it took the press. */
    public interface OnHexinKeyLongClickListener {
        boolean onKeyLongClick(Keyboard.Key key);
    }

    private OnHexinKeyLongClickListener longClickListener;

    public HexinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHexinKeyLongClickListener(OnHexinKeyLongClickListener listener) {
        longClickListener = listener;
    }

    /** The listener takes the press first; else the key's popup keyboard, if any, opens. */
    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        if (longClickListener != null && longClickListener.onKeyLongClick(key)) {
            return true;
        }
        return super.onLongPress(key);
    }
}
