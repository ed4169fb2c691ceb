/*
 * Click listener that dismisses the dialog it was given at construction; it expects that dialog to
 * be non-null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;

public class PHZQDialogCloseClickListener implements View.OnClickListener {
    final WeiTuoPHAndZQ host;
    final Dialog dialog;

    public PHZQDialogCloseClickListener(WeiTuoPHAndZQ zq, Dialog d) {
        host = zq;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
