/*
 * Cancel button handler for the confirm dialog built by RepurchaseConfirmRunnable. It only
 * dismisses that dialog and sends no request.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class RepurchaseConfirmCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final RepurchaseConfirmRunnable parent;

    RepurchaseConfirmCancelListener(RepurchaseConfirmRunnable parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
