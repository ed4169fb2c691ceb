/*
 * Click listener that dismisses the dialog it was given at construction and does nothing when that
 * dialog is null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyXYQS;

public class XyqsDialogDismissClickListener implements View.OnClickListener {
    final WeiTuoFxgpjyXYQS host;
    final Dialog dialog;

    public XyqsDialogDismissClickListener(WeiTuoFxgpjyXYQS xyqs, Dialog d) {
        host = xyqs;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
