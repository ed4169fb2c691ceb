/*
 * Click handler for the OK button of the notice dialog built by ShowNoticeDialogRunnable; it
 * dismisses the dialog it was given and ignores a null dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭公告
 */
class DismissDialogClickListener implements View.OnClickListener {

    final ShowNoticeDialogRunnable owner;
    final Dialog dialog;

    DismissDialogClickListener(ShowNoticeDialogRunnable owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
