/*
 * Click handler that closes a dialog and then gives input focus to a chosen text field, if one was
 * supplied.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * dismiss对话框并聚焦listener
 */
public class DismissAndFocusClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;
    final Dialog dialog;
    final EditText editText;

    public DismissAndFocusClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, Dialog dialog, EditText editText) {
        this.page = guoZhaiJiaoYiPage;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The field is optional. A null EditText means the click only dismisses the dialog.
        if (this.editText != null) {
            // Focus is requested after the dismiss call, so the field asks for focus once the
            // dialog has been told to close.
            this.editText.requestFocus();
        }
    }
}
