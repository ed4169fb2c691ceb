/*
 * Animation listener for the slide-in of an alert's edit panel. Only the end of the animation
 * acts: it fetches the value box from the list view, gives it the focus, then asks the input
 * method manager to show the soft keyboard for it.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evtanix.android.component.CheckPreWarningListView;

/** The edit panel of an alert slid in: its value box takes the focus and the keyboard opens. */
public class PanelInAnimationListener implements Animation.AnimationListener {
    final CheckPreWarningListView owner;

    public PanelInAnimationListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        EditText edit = CheckPreWarningListView.getValueEdit(owner);
        // The focus comes first because the keyboard request is made for the view that should
        // receive the input.
        edit.requestFocus();
        ((InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
