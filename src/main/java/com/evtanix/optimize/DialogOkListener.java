package com.evtanix.optimize;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The OK of a page's message dialog: closes it. It serves as a button's click (the dialog given
 * with it) and as a dialog button's (the dialog of the click).
 */
public class DialogOkListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final Object owner;
    final Dialog dialog;

    public DialogOkListener(Object owner) {
        this(owner, null);
    }

    public DialogOkListener(Object owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
