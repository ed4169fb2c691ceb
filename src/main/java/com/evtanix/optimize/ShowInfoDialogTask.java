/*
 * Builds a one-button dialog from DialogFactory for a WeituoHistoryQuery and shows it when run.
 * The OK button gets DialogDismissClickListener. Any close, by the button or otherwise, goes to
 * InfoDialogDismissListener, which drops the query's pending request 2611.
 */
package com.evtanix.optimize;

import android.app.Dialog;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.plat.android.R;

public class ShowInfoDialogTask implements Runnable {
    final WeituoHistoryQuery query;
    final String title;
    final String message;

    public ShowInfoDialogTask(WeituoHistoryQuery query, String title, String message) {
        this.query = query;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        Dialog dialog = DialogFactory.createOneButtonDialog(query.getContext(), title, message, query.getResources().getString(R.string.button_ok));
        dialog.setOnDismissListener(new InfoDialogDismissListener(this));
        // The factory's layout must hold R.id.ok_btn, or findViewById returns null here.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }
}
