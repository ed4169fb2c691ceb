package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtanix.plat.android.R;

/**
 * A dialog that asks the user to confirm a step, and tells the listener when the user does.
 */
public class AlertHelper {

    /** Told when the user confirms. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Shows the question with OK and cancel; OK tells the listener. */
    public static AlertDialog showConfirm(Context context, String title, String message, final OnConfirmListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}
