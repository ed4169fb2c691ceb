/*
 * Hides a given layout once an animation ends and, if focusAmount was set at construction, moves
 * focus to the transaction's amount input. The start and repeat callbacks do nothing.
 */
package com.evtanix.optimize;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class CollapseAnimationListener implements
        Animation.AnimationListener {

    final GuoJinRzrqTransaction transaction;
    final LinearLayout layout;
    final boolean focusAmount;

    public CollapseAnimationListener(GuoJinRzrqTransaction guoJinRzrqTransaction,
            LinearLayout linearLayout, boolean focusAmount) {
        this.transaction = guoJinRzrqTransaction;
        this.layout = linearLayout;
        this.focusAmount = focusAmount;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the collapsed layout no longer takes space in its parent.
        this.layout.setVisibility(View.GONE);
        // With focusAmount false, focus stays wherever it was during the animation.
        if (this.focusAmount) {
            GuoJinRzrqTransaction.getAmountEdit(this.transaction).requestFocus();
        }
    }

}
