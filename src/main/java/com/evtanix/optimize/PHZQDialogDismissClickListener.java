/*
 * Click listener that dismisses the dialog it was given at construction and does nothing when that
 * dialog is null, so it can be attached even before a dialog exists.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;

public class PHZQDialogDismissClickListener implements View.OnClickListener {
    final WeiTuoPHAndZQ host;
    final Dialog dialog;

    public PHZQDialogDismissClickListener(WeiTuoPHAndZQ zq, Dialog d) {
        host = zq;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
