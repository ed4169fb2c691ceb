/*
 * Colours a header row once its children are inflated: the background from the theme's header
 * colour, then each direct TextView child's text in the light colour. Children added after
 * inflation, or nested inside other layouts, keep their own colours.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/** The header row of a market table: its column titles in the theme's light text colour. */
public class TableHeader extends LinearLayout {

    public TableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.table_header_bg));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
            }
        }
    }
}
