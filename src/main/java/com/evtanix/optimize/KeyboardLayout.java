package com.evtanix.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.evtanix.plat.android.R;

/**
 * One of the {@link SoftKeyboard}'s layouts, read from a keyboard XML under res/xml. Its action
 * key (code -101, or Enter) is labelled after the field's editor action.
 */
public class KeyboardLayout extends Keyboard {

    /** The code of the action key, also sent by the keyboard's side action button. */
    static final int CODE_ACTION = -101;

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Labels the action key: "done", "go", "send" and "search" take the field's action label, or OK
     * when it has none; "next" takes the next label. Other actions, or no field, leave the label of
     * the XML.
     */
    public void applyEditorInfo(Resources res, EditorInfo info) {
        if (info == null) {
            return;
        }
        CharSequence label;
        switch (info.imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_SEARCH:
                label = info.actionLabel != null && info.actionLabel.length() > 0
                        ? info.actionLabel : res.getString(R.string.label_ok_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = res.getString(R.string.keyboard_key_next);
                break;
            default:
                return;
        }
        for (Key key : getKeys()) {
            if (key.codes.length > 0 && (key.codes[0] == CODE_ACTION || key.codes[0] == '\n')) {
                key.label = label;
                key.icon = null;
            }
        }
    }
}
