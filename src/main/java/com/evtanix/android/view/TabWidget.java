package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

/**
 * The main screen's tab bar: one button for each tab frame of the page table; a click goes to its
 * frame, and the tab of the page shown is selected.
 */
public class TabWidget extends LinearLayout implements View.OnClickListener {

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(Iterable<PageContainer.PageInfo> pages) {
        removeAllViews();
        for (PageContainer.PageInfo page : pages) {
            if (page.tab && findViewWithTag(page.frameId) == null) {
                TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
                tab.setText(page.title);
                tab.setTag(page.frameId);
                tab.setOnClickListener(this);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    public void setSelectedFrame(int frameId) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(Integer.valueOf(frameId).equals(tab.getTag()));
        }
    }

    @Override
    public void onClick(View v) {
        RequestSender.send(new RequestMessage(0, (Integer) v.getTag()));
    }

    /** Goes to the tab at the index (counted from 0), as a click on it does; none for an index out of range. */
    public void requestTabFocus(int index) {
        if (index >= 0 && index < getChildCount()) {
            onClick(getChildAt(index));
        }
    }
}
