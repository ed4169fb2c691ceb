/*
 * When run, puts the given password into the password field and moves focus to another field. The
 * host then opens the soft keyboard on that field, and the host's remember checkbox is ticked.
 */
package com.evtanix.optimize;

import android.widget.EditText;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoFillPasswordTask implements Runnable {
    final WeituoHost host;
    final EditText passwordEdit;
    final String password;
    final EditText focusEdit;

    public WeituoFillPasswordTask(WeituoHost host, EditText passwordEdit, String password, EditText focusEdit) {
        this.host = host;
        this.passwordEdit = passwordEdit;
        this.password = password;
        this.focusEdit = focusEdit;
    }

    @Override
    public void run() {
        this.passwordEdit.setText(this.password);
        // Focus goes to focusEdit, not to the field just filled.
        this.focusEdit.requestFocus();
        WeituoHost.showSoftInput(this.host, this.focusEdit);
        // This is the opposite of WeituoFocusTask, which clears the same checkbox.
        WeituoHost.getRememberCheckBox(this.host).setChecked(true);
    }
}
