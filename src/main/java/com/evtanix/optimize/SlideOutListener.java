package com.evtanix.optimize;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Hides the new third board page's search log once it has slid out (at once when no animation is
 * to be shown).
 */
public class SlideOutListener implements Animation.AnimationListener {
    final XinSBTransaction transaction;
    final LinearLayout layout;
    final boolean showAnimation;

    /** The buy-to-repay page's search log, hidden in the same way. */
    public SlideOutListener(RzrqZxMqhq page, LinearLayout layout, boolean showAnimation) {
        this.transaction = null;
        this.layout = layout;
        this.showAnimation = showAnimation;
    }

    public SlideOutListener(XinSBTransaction transaction, LinearLayout layout, boolean showAnimation) {
        this.transaction = transaction;
        this.layout = layout;
        this.showAnimation = showAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!showAnimation) {
            layout.clearAnimation();
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
