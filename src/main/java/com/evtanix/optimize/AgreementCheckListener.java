/*
 * Ties the OK button's enabled state to the checkbox, so OK is enabled while the box is checked
 * and disabled when it is cleared.
 */
package com.evtanix.optimize;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * The transfer agreement's box: OK can be pressed only while the user agrees.
 */
public class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WeituoAppointmenStockToBank page;
    final CheckBox check;
    final Button ok;

    public AgreementCheckListener(WeituoAppointmenStockToBank page, CheckBox check, Button ok) {
        this.page = page;
        this.check = check;
        this.ok = ok;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs only when the box changes, so whoever builds the dialog must set OK's first
        // state to match the box.
        ok.setEnabled(isChecked);
    }
}
