package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The entries of a sign-in page that lead to other apps: shown while it has any, and let go of as
 * its page goes.
 */
public class JumpAppView extends LinearLayout {

    public JumpAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageFinishInflate() {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void onForeground() {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void onRemove() {
        removeAllViews();
    }
}
