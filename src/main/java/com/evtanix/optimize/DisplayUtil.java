package com.evtanix.optimize;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lays out an explanation page: its text, and its picture as wide as the screen, as tall as its
 * proportions make it.
 */
public class DisplayUtil {

    public static void setupDisplay(String text, ImageView thumbnail, TextView message, Display display) {
        message.setText(text);
        Drawable picture = thumbnail.getDrawable();
        if (picture == null || picture.getIntrinsicWidth() <= 0 || picture.getIntrinsicHeight() <= 0) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
        lp.width = metrics.widthPixels;
        lp.height = metrics.widthPixels * picture.getIntrinsicHeight() / picture.getIntrinsicWidth();
        thumbnail.setLayoutParams(lp);
    }
}
