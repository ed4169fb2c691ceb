/*
 * Click handler for the no-data notice of a table page built on MTabLinearLayout; a click only
 * closes the notice.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.view.base.MTabLinearLayout;

/**
 * Closes the "no data" notice of a table page.
 */
public class NoDataLinearDialogListener implements DialogInterface.OnClickListener {
    final MTabLinearLayout layout;

    public NoDataLinearDialogListener(MTabLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the notice closes it.
        dialog.dismiss();
    }
}
