package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/** The search box of a home page's title bar, drawn in the app's theme. */
public class ViewSearch extends LinearLayout {

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeBackground();
    }

    /** Draws the box again in the current theme. */
    public void changeBackground() {
        setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.title_bar_search));
    }
}
