/*
 * View click listener that confirms a DbpplTransaction and then dismisses the given AlertDialog.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

public class DbpplDismissClickListener implements View.OnClickListener{
    final DbpplTransaction transaction;
    final AlertDialog dialog;

    public DbpplDismissClickListener(
            DbpplTransaction transaction, AlertDialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // The confirm runs first and runs even when dialog is null, so the listener also works
        // where no dialog is shown.
        DbpplTransaction.confirm(transaction);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
