package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list inside a scroll view: while a finger is on it the list scrolls itself, so it tells its
 * {@link ScrollAbleListener} (the scroll view) to leave the touches alone, and to take them again
 * once the finger is up.
 */
public class ListView4ScrollView extends ListView {

    /** Told whether the scroll view around may take the touches (scroll) again. */
    public interface ScrollAbleListener {
        void setScrollAble(boolean scrollAble);
    }

    private ScrollAbleListener listener;

    public ListView4ScrollView(Context context) {
        super(context);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerLister(ScrollAbleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.setScrollAble(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.setScrollAble(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
