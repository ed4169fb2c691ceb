package com.evtanix.optimize;

import android.content.Context;

/**
 * The keyboard of a page's inputs ({@link KeyboardManager}) under the name the appointment order
 * page uses.
 */
public class InputAssistant extends KeyboardManager {
    public InputAssistant(Context context) {
        super(context);
    }
}
