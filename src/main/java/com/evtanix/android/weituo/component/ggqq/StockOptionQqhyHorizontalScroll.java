package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * The row of underlyings at the top of the option contract chooser: one text each, scrolled
 * sideways; the one chosen is marked and scrolled into view, and the listener is told its place.
 */
public class StockOptionQqhyHorizontalScroll extends HorizontalScrollView implements View.OnClickListener {
    /** How long the row takes to scroll a chosen text into view, in ms. */
    static final int SCROLL_DURATION = 300;

    /** Hears the place of the underlying chosen, the row's direction and its scroll's duration. */
    public interface OnItemSelectListener {
        void onItemSelect(int position, int direction, int duration);
    }

    private LinearLayout container;
    private int direction;
    private OnItemSelectListener listener;
    private String[] items = new String[0];

    public StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout inside the row that holds the texts, the row's direction and its listener. */
    public void init(View container, int direction, OnItemSelectListener listener) {
        this.container = (LinearLayout) container;
        this.direction = direction;
        this.listener = listener;
    }

    /** The underlyings' names, shown by {@link #show()}. */
    public void setList(String[] items) {
        this.items = items == null ? new String[0] : items;
    }

    /** Shows one text for each underlying, none chosen. */
    public void show() {
        container.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView text = new TextView(getContext());
            text.setText(items[i]);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(24, 12, 24, 12);
            text.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
            text.setOnClickListener(this);
            container.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Chooses the underlying at the place, as a tap on it does. */
    public void clickTextView(int index) {
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = (TextView) container.getChildAt(i);
            text.setSelected(i == index);
            text.setTextColor(ThemeUtils.getColor(getContext(), i == index ? R.color.new_red : R.color.text_dark_color));
        }
        smoothScrollTo(container.getChildAt(index).getLeft(), 0);
        if (listener != null) {
            listener.onItemSelect(index, direction, SCROLL_DURATION);
        }
    }

    @Override
    public void onClick(View v) {
        clickTextView(container.indexOfChild(v));
    }
}
