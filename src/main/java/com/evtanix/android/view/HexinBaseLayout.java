package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of a page's content; views that measure their place within the page (such as a
 * scroll view's stops) count from it.
 */
public class HexinBaseLayout extends LinearLayout {
    public HexinBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
