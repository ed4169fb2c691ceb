/*
 * Touch handler on an account list row: each touch event posts an UpdateLoginFieldsRunnable to the
 * login view's queue, which then fills the login fields from this row's account info.
 */
package com.evtanix.optimize;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 触摸屏幕后进行更新
 */
public class PostUpdateTouchListener implements View.OnTouchListener {
    final WeituoLogin.AccountListAdapter outer;
    final WeituoAccountInfo detector;

    public PostUpdateTouchListener(WeituoLogin.AccountListAdapter outer, WeituoAccountInfo detector) {
        this.outer = outer;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        outer.login.post(new
                UpdateLoginFieldsRunnable(this));
        // Returning true consumes the event, so the later events of the same gesture also arrive
        // here and each posts another update.
        return true;
    }
}
