package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.PageFocusChangeListener;
import com.evtanix.optimize.SelectedIndexChangeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool bar of named items, one chosen at a time. A tap on an item chooses it and tells the
 * listeners: the page queue of the bar ({@link #getQueueId()}) moves from the item chosen before to
 * this one, and a listener that follows the index hears it too.
 */
public class ParamSettingToolBar extends LinearLayout implements View.OnClickListener {

    /** Told when the bar's choice moves, as a page queue's focus moves. */
    public interface StateChangeListener extends PageFocusChangeListener {
    }

    private final List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();
    private String[] contents = new String[0];
    private int selectedIndex;

    public ParamSettingToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addStateChangeListener(StateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The id of the page queue the bar leads; 0 for none. */
    public int getQueueId() {
        return 0;
    }

    /** Makes the bar's items, the first chosen. */
    public void initToolBarModel(String[] names) {
        contents = names == null ? new String[0] : names;
        removeAllViews();
        for (int i = 0; i < contents.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(contents[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectedIndex = 0;
        changeTheme();
    }

    /** The items' names, in their order. */
    public String[] getContens() {
        return contents;
    }

    /** The queue moved to the page of the index: the bar shows that item chosen (no one is told). */
    public void pageQueueFocusPageChange(int queueId, int fromIndex, int toIndex) {
        if (toIndex >= 0 && toIndex < contents.length) {
            selectedIndex = toIndex;
            changeTheme();
        }
    }

    /** Colours the items by the theme, the chosen one apart. */
    public void changeTheme() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setSelected(i == selectedIndex);
            item.setTextColor(ThemeUtils.getColor(getContext(),
                    i == selectedIndex ? R.color.zixun_toolbar_selected : R.color.text_dark_color));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        int from = selectedIndex;
        if (index == from) {
            return;
        }
        selectedIndex = index;
        changeTheme();
        for (StateChangeListener listener : new ArrayList<StateChangeListener>(listeners)) {
            if (listener instanceof SelectedIndexChangeListener) {
                ((SelectedIndexChangeListener) listener).onSelectedIndexChange(index);
            }
            listener.pageQueueFocusPageChange(getQueueId(), from, index);
        }
    }
}
