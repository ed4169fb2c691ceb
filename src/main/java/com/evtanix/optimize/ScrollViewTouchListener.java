/*
 * Touch listener for the product list in the confirmation dialog. Each touch tells the dialog's
 * scroll view to stop intercepting touches so the list can scroll itself, and returning false
 * leaves the event to the list.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtanix.plat.android.R;

class ScrollViewTouchListener implements View.OnTouchListener {
    final ConfirmLoanDialogTask parentTask;
    final Dialog dialog;

    ScrollViewTouchListener(ConfirmLoanDialogTask parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ScrollView scrollView = dialog.findViewById(R.id.sv);
        scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
