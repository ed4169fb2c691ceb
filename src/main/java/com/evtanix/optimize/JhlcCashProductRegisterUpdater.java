/*
 * Runnable that refreshes a JhlcCashProductRegister from a new model and values. It updates the
 * list header, installs it on the list again and redraws the list. It then stores the options and
 * the default option and applies the options, with a last argument that depends on how many
 * options there are.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterUpdater implements Runnable {
    final JhlcCashProductRegister register;
    final JhlcCashProductRegister.Model model;
    final String[] values;

    public JhlcCashProductRegisterUpdater(JhlcCashProductRegister register, JhlcCashProductRegister.Model model, String[] values) {
        this.register = register;
        this.model = model;
        this.values = values;
    }

    public void run() {
        this.register.header.setModel(this.model);
        this.register.header.setValues(this.values, JhlcCashProductRegister.getValueIndex(this.register));
        this.register.listview.setListHeader(this.register.header);
        // The redraw is skipped while no adapter exists yet.
        if (this.register.simpleListAdapter != null) {
            this.register.simpleListAdapter.notifyDataSetChanged();
        }
        JhlcCashProductRegister.setOptions(this.register, JhlcCashProductRegister.getOptions(this.register));
        JhlcCashProductRegister.setDefaultOption(this.register, JhlcCashProductRegister.getDefaultOption(this.register));
        // A null array, or one with zero or one entry, is applied with 0; two or more entries are
        // applied with 1. For example, three options give 1 and a single option gives 0.
        if (JhlcCashProductRegister.getOptions(this.register) == null || JhlcCashProductRegister.getOptions(this.register).length <= 1) {
            JhlcCashProductRegister.applyOptions(this.register, JhlcCashProductRegister.getOptions(this.register), 0);
        } else {
            JhlcCashProductRegister.applyOptions(this.register, JhlcCashProductRegister.getOptions(this.register), 1);
        }
    }
}
