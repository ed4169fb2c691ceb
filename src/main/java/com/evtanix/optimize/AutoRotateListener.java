/*
 * Records the switch's new state on the settings page, then writes it to the system's
 * accelerometer-rotation setting.
 */
package com.evtanix.optimize;

import android.provider.Settings;

import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.view.HXSwitchButton;

/**
 * The settings' auto-rotate switch: the device's auto-rotation follows it.
 */
public class AutoRotateListener implements HXSwitchButton.OnChangedListener {
    final SystemConfig page;

    public AutoRotateListener(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void onChanged(HXSwitchButton button, boolean checked) {
        SystemConfig.setAutoRotateEnabled(page, checked);
        // The system setting stores 1 for on and 0 for off, so the device's rotation changes with
        // the switch.
        Settings.System.putInt(page.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                checked ? 1 : 0);
    }
}
