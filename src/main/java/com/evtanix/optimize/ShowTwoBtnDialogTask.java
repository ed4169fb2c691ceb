/*
 * Builds, when run, a two-button dialog from DialogFactory with the given title and message, its
 * labels Cancel and OK taken from the app's strings. Both buttons share one listener that only
 * dismisses the dialog, so neither button leads to any further action.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** Shows the server's message with its title in a dialog of two buttons, each closing it. */
public class ShowTwoBtnDialogTask implements Runnable {
    final FirstPageForHuaJin page;
    final String title;
    final String message;

    public ShowTwoBtnDialogTask(FirstPageForHuaJin page, String title, String message) {
        this.page = page;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // The Cancel label is passed before the OK label, and the buttons are found below by the
        // ids ok_btn and cancel_btn.
        final Dialog dialog = DialogFactory.createTwoButtonDialog(page.getContext(), title, message,
                page.getResources().getString(com.evtanix.plat.android.R.string.button_cancel),
                page.getResources().getString(com.evtanix.plat.android.R.string.button_ok));
        // One listener serves both buttons, since each of them just closes the dialog it captures.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(close);
        dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(close);
        // Shown only after both listeners are set, so neither button can be tapped before it has
        // one.
        dialog.show();
    }
}
