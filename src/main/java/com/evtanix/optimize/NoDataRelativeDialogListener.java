/*
 * Click handler for the no-data notice of a table page built on MTabRelativeLayout; closing the
 * notice is its only action.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.view.base.MTabRelativeLayout;

/**
 * Closes the "no data" notice of a table page.
 */
public class NoDataRelativeDialogListener implements DialogInterface.OnClickListener {
    final MTabRelativeLayout layout;

    public NoDataRelativeDialogListener(MTabRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whatever button was pressed, the notice is dismissed and nothing else changes.
        dialog.dismiss();
    }
}
