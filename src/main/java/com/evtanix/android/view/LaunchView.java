package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The launch screen: the splash image of its layout, or the opening ad's picture over the whole
 * screen while an ad shows.
 */
public class LaunchView extends ImageView {
    private Bitmap bitmap;

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdShowStatus(boolean adShowing) {
        setScaleType(adShowing ? ScaleType.FIT_XY : ScaleType.CENTER_INSIDE);
    }

    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
    }

    /** Frees the ad's picture; the view shows nothing after. */
    public void recycleBitmap() {
        if (bitmap != null) {
            setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
