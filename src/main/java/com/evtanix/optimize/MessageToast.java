package com.evtanix.optimize;

import android.content.Context;

/**
 * The app's toast with its own duration and style ({@link ToastUtil}) under the name the trading
 * sign-in uses.
 */
public class MessageToast extends ToastUtil {
    public MessageToast(Context context) {
        super(context);
    }
}
