package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Color;

import com.evtanix.plat.android.R;

/**
 * Text helpers: the colour that shows a value the server coloured.
 */
public class StringUtils {
    /**
     * The theme's colour for a colour of the server's answer: red for a rise, blue for a fall
     * (green or blue from the server), the plain text colour otherwise.
     */
    public static int getTextColor(int serverColor, Context context) {
        int r = Color.red(serverColor), g = Color.green(serverColor), b = Color.blue(serverColor);
        if (r > g && r > b) {
            return ThemeUtils.getColor(context, R.color.new_red);
        }
        if (g > r || b > r) {
            return ThemeUtils.getColor(context, R.color.new_blue);
        }
        return ThemeUtils.getColor(context, R.color.text_dark_color);
    }
}
