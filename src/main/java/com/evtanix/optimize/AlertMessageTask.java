/*
 * Shows a system alert for a WeituoHistoryQuery with the given title and message and one OK
 * button. The button has no handler of its own, so tapping it simply closes the dialog. However
 * the dialog closes, AlertDismissListener then drops the query's pending request 2611.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.plat.android.R;

public class AlertMessageTask implements Runnable {
    final WeituoHistoryQuery query;
    final String title;
    final String message;

    public AlertMessageTask(WeituoHistoryQuery query, String title, String message) {
        this.query = query;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(query.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new AlertDismissListener(this));
        dialog.show();
    }
}
