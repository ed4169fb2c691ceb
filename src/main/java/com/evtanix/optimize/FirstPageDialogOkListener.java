/*
 * Closes the given dialog when its view is clicked; a null dialog is skipped.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class FirstPageDialogOkListener implements View.OnClickListener {
    final FirstPageDialogTask outer;
    final Dialog dialog;
    
    FirstPageDialogOkListener(FirstPageDialogTask outer, Dialog dialog2) {
        this.outer = outer;
        this.dialog = dialog2;
    }
    
    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
