/*
 * Animation listener that hides a layout when the animation ends and can then move focus to the
 * financing-mark page's input view; start and repeat events do nothing.
 */
package com.evtanix.optimize;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkAnimationListener implements Animation.AnimationListener {
    final GuoJinRzrqFinancingMark financingMark;
    final LinearLayout layout;
    /**
     * Fixed at construction; when true, focus goes to the input view after the layout is hidden.
     */
    final boolean focusAfterEnd;

    public FinancingMarkAnimationListener(GuoJinRzrqFinancingMark financingMark, LinearLayout layout, boolean focusAfterEnd) {
        this.financingMark = financingMark;
        this.layout = layout;
        this.focusAfterEnd = focusAfterEnd;
    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // GONE, not INVISIBLE, so the layout also stops taking up space before focus is requested.
        layout.setVisibility(View.GONE);
        if (focusAfterEnd) {
            GuoJinRzrqFinancingMark.getInputView(financingMark).requestFocus();
        }
    }
}
