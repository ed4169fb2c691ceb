package com.evtanix.optimize;

import android.content.Context;
import android.os.Handler;

/**
 * A trade page's small messages: one handed to the page's handler (to run on its thread), and a
 * short notice shown to the user.
 */
public class MessageUtils {

    /** Sends the handler a message of the code and object. */
    public static void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** Shows the text as a short notice. */
    public static void showTip(Context context, String text) {
        ToastUtil.makeText(context, text, 2000, 1).show();
    }
}
