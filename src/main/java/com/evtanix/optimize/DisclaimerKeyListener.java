package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The search key does nothing while the disclaimer shows, so it cannot be passed by.
 */
public class DisclaimerKeyListener implements DialogInterface.OnKeyListener {
    private final AndroidLogoActivity activity;

    public DisclaimerKeyListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
