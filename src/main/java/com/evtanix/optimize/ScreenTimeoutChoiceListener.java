package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.v14.SystemConfig;

/**
 * A choice in the settings' screen time-out dialog: the settings keep the position chosen and the
 * dialog closes (its dismiss listener applies the choice).
 */
public class ScreenTimeoutChoiceListener implements DialogInterface.OnClickListener {
    final SystemConfig page;

    public ScreenTimeoutChoiceListener(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SystemConfig.setScreenTimeoutIndex(page, which);
        dialog.dismiss();
    }
}
