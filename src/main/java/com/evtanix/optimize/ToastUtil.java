package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Short notices at the bottom of the screen: a toast that callers keep as a ToastUtil or as a
 * plain Toast.
 */
public class ToastUtil extends Toast {

    public ToastUtil(Context context) {
        super(context);
    }

    /**
     * A toast of the text, long when the duration is over two seconds. Style 1, the plain toast,
     * is the one the app shows.
     */
    public static ToastUtil makeText(Context context, CharSequence text, int durationMillis, int style) {
        int duration = durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        ToastUtil toast = new ToastUtil(context);
        // Before Android 11 a text toast is the view Toast.makeText builds; from 11 on it is text.
        View view = Toast.makeText(context, text, duration).getView();
        if (view != null) {
            toast.setView(view);
        } else {
            toast.setText(text);
        }
        toast.setDuration(duration);
        return toast;
    }

    /** The same toast placed by gravity (android.view.Gravity), yOffset pixels from it. */
    public static ToastUtil makeText(Context context, CharSequence text, int durationMillis, int style,
            int gravity, int yOffset) {
        ToastUtil toast = makeText(context, text, durationMillis, style);
        toast.setGravity(gravity, 0, yOffset);
        return toast;
    }

    public static ToastUtil makeToast(Context context, CharSequence text, int durationMillis, int style) {
        return makeText(context, text, durationMillis, style);
    }
}
