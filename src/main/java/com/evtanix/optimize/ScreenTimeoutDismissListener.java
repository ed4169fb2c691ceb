/*
 * Applies the screen time-out chosen in the settings dialog once it closes: it reads the position
 * that the choice listener stored on the page and looks it up in the list of time-outs. Only a
 * value that differs from the page's current one is written to the system setting, and it is then
 * recorded as current.
 */
package com.evtanix.optimize;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.Settings;

import com.evtanix.android.component.v14.SystemConfig;

import java.util.ArrayList;

/**
 * The settings' screen time-out dialog closes: a time-out chosen other than the device's becomes
 * the device's screen-off time-out.
 */
public class ScreenTimeoutDismissListener implements DialogInterface.OnDismissListener {
    final SystemConfig page;
    final ArrayList<Integer> timeouts;
    final ContentResolver resolver;

    public ScreenTimeoutDismissListener(SystemConfig page, ArrayList<Integer> timeouts, ContentResolver resolver) {
        this.page = page;
        this.timeouts = timeouts;
        this.resolver = resolver;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int index = SystemConfig.getScreenTimeoutIndex(page);
        // Any position outside the list, such as a negative one, leaves the setting as it was.
        if (index < 0 || index >= timeouts.size()) {
            return;
        }
        int timeout = timeouts.get(index);
        // Writing only a changed value, then storing it as current, stops repeated closes from
        // rewriting the same setting.
        if (timeout != SystemConfig.getCurrentScreenTimeout(page)) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            SystemConfig.setCurrentScreenTimeout(page, timeout);
        }
    }
}
