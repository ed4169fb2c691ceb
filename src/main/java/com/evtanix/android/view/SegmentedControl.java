package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of segments, one of them selected: the titles come from its listener, which is told of
 * the segment tapped.
 */
public class SegmentedControl extends LinearLayout {

    /** Gives the segments' titles and is told of the one tapped (its index). */
    public interface SegmentedControlListener {
        void segmentedControlOnclick(int index);

        String[] setSegmentedControlTitle();
    }

    private SegmentedControlListener listener;

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds a segment of each of the listener's titles; taps go to the listener. */
    public void setSegmentedControlOnclick(SegmentedControlListener listener) {
        this.listener = listener;
        removeAllViews();
        String[] titles = listener.setSegmentedControlTitle();
        for (int i = 0; i < titles.length; i++) {
            Button segment = new Button(getContext());
            segment.setText(titles[i]);
            final int index = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SegmentedControl.this.listener.segmentedControlOnclick(index);
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Shows the segment of the index as the selected one. */
    public void setSelected(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
