/*
 * Focuses the given field, opens the soft keyboard on it through the host, and clears the host's
 * remember checkbox. WeituoFillPasswordTask does the same but also fills a password and ticks the
 * box.
 */
package com.evtanix.optimize;

import android.widget.EditText;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoFocusTask implements Runnable {
    final WeituoHost host;
    final EditText edit;

    public WeituoFocusTask(WeituoHost host, EditText edit) {
        this.host = host;
        this.edit = edit;
    }

    @Override
    public void run() {
        this.edit.requestFocus();
        WeituoHost.showSoftInput(this.host, this.edit);
        WeituoHost.getRememberCheckBox(this.host).setChecked(false);
    }
}
