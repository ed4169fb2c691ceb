package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.component.v14.SystemSettingLoginLength;

import java.util.ArrayList;

/**
 * The OK button of the settings' sign-in length dialog: the length chosen (minutes, -1 for always)
 * is kept for the trade sign-in ("quitweituo_timeout"), and the dialog closes.
 */
public class LoginLengthOkListener implements View.OnClickListener {
    final SystemConfig page;
    final SystemSettingLoginLength lengths;

    public LoginLengthOkListener(SystemConfig page, SystemSettingLoginLength lengths) {
        this.page = page;
        this.lengths = lengths;
    }

    @Override
    public void onClick(View v) {
        ArrayList values = SystemConfig.getLoginLengthValues(page);
        int position = lengths.getCurrentPisiont();
        if (position >= 0 && position < values.size()) {
            PreferenceUtil.putInt(page.getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout",
                    (Integer) values.get(position));
        }
        SystemConfig.getLoginLengthDialog(page).dismiss();
    }
}
