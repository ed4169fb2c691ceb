package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The vertical scroller of a home page's nodes (the view its pull-to-refresh refreshes). */
public class FirstpageVerticalScroller extends ScrollView {

    public FirstpageVerticalScroller(Context context) {
        super(context);
    }

    public FirstpageVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
