/*
 * Dismiss listener that holds a host reference; closing the dialog runs no code here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;

public class PHZQSecondDismissListener implements DialogInterface.OnDismissListener {
    final WeiTuoPHAndZQ host;

    public PHZQSecondDismissListener(WeiTuoPHAndZQ zq) {
        host = zq;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
    }
}
