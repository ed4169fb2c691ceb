/*
 * Click handler that dismisses the AlertDialog it was built with and does nothing else. A null
 * dialog makes the click a no-op.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

public class DbpplDialogCloseListener implements View.OnClickListener {
    final DbpplTransaction transaction;
    final AlertDialog dialog;

    public DbpplDialogCloseListener(DbpplTransaction transaction, AlertDialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
