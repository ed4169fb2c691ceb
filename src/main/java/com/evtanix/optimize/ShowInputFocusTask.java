package com.evtanix.optimize;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Gives an input of the new third board page the focus, the cursor at the end of its text.
 */
public class ShowInputFocusTask implements Runnable {
    final XinSBTransaction transaction;
    final View view;

    public ShowInputFocusTask(XinSBTransaction transaction, View view) {
        this.transaction = transaction;
        this.view = view;
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }
        view.requestFocus();
        if (view instanceof EditText) {
            Editable text = ((EditText) view).getText();
            Selection.setSelection(text, text.length());
        }
    }
}
