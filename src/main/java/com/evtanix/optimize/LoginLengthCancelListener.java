package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.v14.SystemConfig;

/**
 * The cancel button of the settings' sign-in length dialog: the dialog closes, the length kept.
 */
public class LoginLengthCancelListener implements View.OnClickListener {
    final SystemConfig page;

    public LoginLengthCancelListener(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        SystemConfig.getLoginLengthDialog(page).dismiss();
    }
}
