/*
 * Touch handler for a MicroLoanAddPledgeNew dialog that makes the dialog's ScrollView, found by
 * R.id.sv, stop itself and its ancestors from intercepting the ongoing gesture, so the touched
 * child keeps it.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;
import com.evtanix.plat.android.R;

public class AddPledgeNewScrollTouchListener implements View.OnTouchListener {
    final MicroLoanAddPledgeNew pledge;
    final Dialog dialog;

    public AddPledgeNewScrollTouchListener(final MicroLoanAddPledgeNew pledge,
                                           final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent v) {
        ((ScrollView) dialog.findViewById(R.id.sv))
                .requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it; the
        // dialog must be non-null and contain that ScrollView.
        return false;
    }
}
