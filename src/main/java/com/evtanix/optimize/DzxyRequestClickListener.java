/*
 * Click listener reached through a holder that closes the outer object's dialog and then starts
 * that object's request.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;

public class DzxyRequestClickListener implements View.OnClickListener {
    final WeiTuoFxgpjyDZXY.Holder parentHolder;

    public DzxyRequestClickListener(WeiTuoFxgpjyDZXY.Holder holder) {
        parentHolder = holder;
    }

    @Override
    public void onClick(View view) {
        parentHolder.outer.dialog.dismiss();
        // This runs after the dismissal, so the request starts with the dialog already closed.
        parentHolder.outer.request();
    }
}
