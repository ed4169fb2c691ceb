package com.evtanix.optimize;

import android.view.View;
import android.view.animation.Animation;

import com.evtanix.android.component.CheckPreWarningListView;

/** The edit panel of an alert slid out: it hides, and the row's focus box takes the focus. */
public class PanelOutAnimationListener implements Animation.AnimationListener {
    final CheckPreWarningListView owner;

    public PanelOutAnimationListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CheckPreWarningListView.getEditPanel(owner).setVisibility(View.GONE);
        if (CheckPreWarningListView.getFocusEdit(owner) != null) {
            CheckPreWarningListView.getFocusEdit(owner).requestFocus();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
