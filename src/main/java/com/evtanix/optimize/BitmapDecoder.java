package com.evtanix.optimize;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's text helpers ({@link StringUtils}) under the name some pages use, with the picture
 * decoding (scaled down to the size shown) and the date text of the date pickers that they need.
 */
public class BitmapDecoder extends StringUtils {

    /**
     * The drawable resource decoded at the smallest power-of-two reduction that still covers the
     * width and height asked for.
     */
    public static Bitmap decode(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // A size of 0 or less (not known yet) asks for no reduction.
        options.inSampleSize = reqWidth <= 0 || reqHeight <= 0 ? 1 : calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampled(Resources res, int resId, int reqWidth, int reqHeight) {
        return decode(res, resId, reqWidth, reqHeight);
    }

    /** A date picker's date as yyyyMMdd; the picker's month counts from 0. */
    public static String formatDate(int year, int month, int day) {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month + 1, day);
    }
}
