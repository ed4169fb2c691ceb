package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.view.Date2SelectStyle2;

/**
 * Confirm button of a {@link Date2SelectStyle2}'s mode dialog: applies the mode checked in it.
 */
public class ModeDialogConfirmListener implements DialogInterface.OnClickListener {
    final Date2SelectStyle2 dateSelect;

    public ModeDialogConfirmListener(Date2SelectStyle2 dateSelect) {
        this.dateSelect = dateSelect;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ModeSelectListener.applyMode(dateSelect);
    }
}
