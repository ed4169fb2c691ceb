package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.ParamSettingToolBar;

/** The tool bar of the news pages, which lead the news page queue ({@link #ZIXUN_QUEUE_ID}). */
public class ZiXunToolBar extends ParamSettingToolBar {
    /** The news page queue. */
    public static final int ZIXUN_QUEUE_ID = 2690;

    public ZiXunToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getQueueId() {
        return ZIXUN_QUEUE_ID;
    }
}
