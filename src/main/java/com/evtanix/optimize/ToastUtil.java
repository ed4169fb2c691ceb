package com.evtanix.optimize;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices at the bottom of the screen.
 */
public class ToastUtil {
    /**
     * A toast of the text, long when the duration is over two seconds. Style 1, the plain toast,
     * is the one the app shows.
     */
    public static Toast makeText(Context context, CharSequence text, int durationMillis, int style) {
        return Toast.makeText(context, text, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
