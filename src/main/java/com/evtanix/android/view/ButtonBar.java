package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

/**
 * A bar of items that lead to pages: the item of each index links to a frame (the integer array
 * of the itemLinkMenuId attribute), and selecting another item than the one shown
 * (selectedIndex) opens its frame. The subclass sets up the bar's {@link SegmentedControl} once
 * inflated.
 */
public abstract class ButtonBar extends LinearLayout {
    private int[] links = new int[0];
    private int selectedIndex;

    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonBar);
        int linkArray = a.getResourceId(R.styleable.ButtonBar_itemLinkMenuId, 0);
        selectedIndex = a.getInt(R.styleable.ButtonBar_selectedIndex, 0);
        a.recycle();
        if (linkArray != 0) {
            links = getResources().getIntArray(linkArray);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSegmentedControl();
        SegmentedControl control = (SegmentedControl) findViewById(R.id.segmented_control);
        if (control != null) {
            control.setSelected(selectedIndex);
        }
    }

    /** Finds the bar's segmented control and becomes its listener. */
    protected abstract void initSegmentedControl();

    /** Selects the item: another than the one shown opens its linked frame. */
    public void setSelectedIndex(int index) {
        if (index == selectedIndex || index < 0 || index >= links.length) {
            return;
        }
        RequestSender.send(new RequestMessage(0, links[index]));
    }
}
