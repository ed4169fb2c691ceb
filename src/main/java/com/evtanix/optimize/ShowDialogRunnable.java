package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * Shows a notice dialog (title, message and an OK button) in the screen of the view that posts it.
 */
public class ShowDialogRunnable implements Runnable {
    final View owner;
    final CharSequence title;
    final CharSequence message;

    public ShowDialogRunnable(View owner, CharSequence title, CharSequence message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(owner.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, null).show();
    }
}
