/*
 * Touch handler for a MicroLoanAddPledge dialog that makes the dialog's ScrollView, found by
 * R.id.sv, stop itself and its ancestors from intercepting the ongoing gesture.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;
import com.evtanix.plat.android.R;

public class AddPledgeScrollTouchListener implements View.OnTouchListener {
    final MicroLoanAddPledge pledge;
    final Dialog dialog;

    public AddPledgeScrollTouchListener(final MicroLoanAddPledge pledge,
                                        final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent v) {
        ((ScrollView) dialog.findViewById(R.id.sv))
                .requestDisallowInterceptTouchEvent(true);
        // Returning false does not consume the touch, so the touched view handles it as usual; the
        // dialog must be non-null and contain that ScrollView.
        return false;
    }
}
