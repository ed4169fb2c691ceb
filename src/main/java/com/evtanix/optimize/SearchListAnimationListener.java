package com.evtanix.optimize;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Hides the appointment order page's search list once it has slid out; with the request flag the
 * page's stock is asked for again then.
 */
public class SearchListAnimationListener implements Animation.AnimationListener {
    final OrderTransaction transaction;
    final LinearLayout layout;
    final boolean request;

    public SearchListAnimationListener(OrderTransaction transaction, LinearLayout layout, boolean request) {
        this.transaction = transaction;
        this.layout = layout;
        this.request = request;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
        if (request) {
            transaction.request4codeinfo();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
