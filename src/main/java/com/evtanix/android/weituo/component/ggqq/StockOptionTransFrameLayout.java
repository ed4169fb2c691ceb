package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ChedanClickListener;
import com.evtanix.optimize.ChicangClickListener;

/**
 * The option trade frame of another version of the app: the buy and the sell page of an option
 * (two {@link StockOptionTransaction} children, the first shown) under one tab bar of their lists;
 * the holdings and the open orders tabs switch the list of both pages. Only what its extracted
 * listeners use.
 */
public class StockOptionTransFrameLayout extends FrameLayout {
    private StockOptionTransaction firstComponent;
    private StockOptionTransaction secondComponent;
    private TextView chicangTab;
    private TextView chedanTab;

    public StockOptionTransFrameLayout(Context context) {
        super(context);
    }

    public StockOptionTransFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static StockOptionTransaction getFirstComponent(StockOptionTransFrameLayout layout) {
        return layout.firstComponent;
    }

    public static StockOptionTransaction getSecondComponent(StockOptionTransFrameLayout layout) {
        return layout.secondComponent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StockOptionTransaction) {
                if (firstComponent == null) {
                    firstComponent = (StockOptionTransaction) child;
                } else if (secondComponent == null) {
                    secondComponent = (StockOptionTransaction) child;
                    secondComponent.setVisibility(View.GONE);
                }
            }
        }
        LinearLayout tabs = new LinearLayout(getContext());
        chicangTab = new TextView(getContext());
        chicangTab.setText("持仓");
        chicangTab.setOnClickListener(new ChicangClickListener(this));
        chedanTab = new TextView(getContext());
        chedanTab.setText("撤单");
        chedanTab.setOnClickListener(new ChedanClickListener(this));
        tabs.addView(chicangTab);
        tabs.addView(chedanTab);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
    }
}
