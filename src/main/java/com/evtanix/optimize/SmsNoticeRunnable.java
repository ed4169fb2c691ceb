package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.component.qs.guojin.GJSmsRegister;
import com.evtanix.plat.android.R;

/**
 * Shows a notice of the SMS registration (such as that its numbers could not be had) in a dialog.
 */
public class SmsNoticeRunnable implements Runnable {
    final GJSmsRegister page;
    final CharSequence title;
    final CharSequence message;

    public SmsNoticeRunnable(GJSmsRegister page, CharSequence title, CharSequence message) {
        this.page = page;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GJSmsRegister.getActivity(page)).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, null).show();
    }
}
