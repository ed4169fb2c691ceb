/*
 * Builds and shows alert dialogs with a single button; showMessage fills in the app's notice title
 * and OK text and hands off to showDialog.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtanix.plat.android.R;

/**
 * Message dialogs with a single button.
 */
public class DialogHelper {
    public static AlertDialog showDialog(Context context, String title, String message, String okText,
            DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).create();
        dialog.show();
        // The dialog comes back already showing, so the caller can keep it to dismiss it later.
        return dialog;
    }

    public static AlertDialog showMessage(Context context, String message) {
        // A null listener still closes the dialog on OK, because AlertDialog buttons dismiss the
        // dialog by default.
        return showDialog(context, context.getString(R.string.revise_notice), message,
                context.getString(R.string.ok_str), null);
    }
}
