package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The tip a list shows over itself while it has nothing: a picture above a line of text, centred
 * in the list's holder.
 */
public class NoDataTip extends TextView {

    public NoDataTip(Context context, String text, int drawableRes) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
    }

    /** Puts the tip over the holder's content, or takes it away; once only either way. */
    public void setVisible(ViewGroup holder, boolean visible) {
        if (visible) {
            if (getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                holder.addView(this, lp);
            }
        } else if (getParent() == holder) {
            holder.removeView(this);
        }
    }
}
