package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Looks up the app's themed resources. The app has the day theme only, so a themed look-up gives
 * the resource or picture it is handed.
 */
public class ThemeUtils {
    /** The views to tell of a theme change; held weakly, so a page that is gone drops out. */
    private static final Set<ThemeListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ThemeListener, Boolean>()));

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /** The drawable of the app's theme for the resource (the app has the day theme only). */
    public static int getDrawableRes(Context context, int drawableRes) {
        return drawableRes;
    }

    public static int getDrawableId(Context context, int drawableRes) {
        return getDrawableRes(context, drawableRes);
    }

    public static int getThemeResource(Context context, int drawableRes) {
        return getDrawableRes(context, drawableRes);
    }

    /** The theme's drawable for the resource, decoded. */
    public static Bitmap getBitmap(Context context, int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), getDrawableRes(context, drawableRes));
    }

    /** The drawable for the given theme (0, the day theme, is the only one), decoded. */
    public static Bitmap getBitmap(Context context, int theme, int drawableRes) {
        return getBitmap(context, drawableRes);
    }

    public static Bitmap loadThemed(Context context, int theme, int drawableRes) {
        return getBitmap(context, theme, drawableRes);
    }

    /** A downloaded picture as the theme shows it: the day theme shows it as it is. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public static Bitmap themeBitmap(Bitmap bitmap) {
        return transformBitmap(bitmap);
    }

    public static Bitmap getThemeBitmap(Bitmap bitmap) {
        return transformBitmap(bitmap);
    }

    /** Registers the view to be told when the theme changes; registering twice has no effect. */
    public static void addThemeListener(ThemeListener listener) {
        listeners.add(listener);
    }

    public static void addThemeChangeListener(ThemeListener listener) {
        addThemeListener(listener);
    }

    public static void removeThemeChangeListener(ThemeListener listener) {
        listeners.remove(listener);
    }
}
