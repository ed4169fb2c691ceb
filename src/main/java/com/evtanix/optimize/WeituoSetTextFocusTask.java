/*
 * When run, writes the given text into one field and moves focus to a possibly different field. It
 * then asks the host to show the soft keyboard there. Unlike WeituoFillPasswordTask, it leaves the
 * remember checkbox untouched.
 */
package com.evtanix.optimize;

import android.widget.EditText;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoSetTextFocusTask implements Runnable {
    final WeituoHost host;
    final EditText edit;
    final String text;
    final EditText focusEdit;

    public WeituoSetTextFocusTask(WeituoHost host, EditText edit, String text, EditText focusEdit) {
        this.host = host;
        this.edit = edit;
        this.text = text;
        this.focusEdit = focusEdit;
    }

    @Override
    public void run() {
        this.edit.setText(this.text);
        this.focusEdit.requestFocus();
        WeituoHost.showSoftInput(this.host, this.focusEdit);
    }
}
