package com.evtanix.optimize;

import android.content.Context;

/**
 * The app's toast under the name the price input of the option trading page uses.
 */
public class CustomToast {

    public static ToastUtil makeText(Context context, CharSequence text, int durationMillis, int style) {
        return ToastUtil.makeText(context, text, durationMillis, style);
    }
}
