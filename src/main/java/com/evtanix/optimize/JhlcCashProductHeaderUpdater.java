/*
 * Runnable that applies a new model and values to a JhlcCashProductModification's header, installs
 * that header on the list view again and redraws the list. It then sets the view state according
 * to whether records exist.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductHeaderUpdater implements Runnable {
    final JhlcCashProductModification modification;
    final JhlcCashProductModification.Model model;
    final String[] values;

    public JhlcCashProductHeaderUpdater(JhlcCashProductModification modification, JhlcCashProductModification.Model model, String[] values) {
        this.modification = modification;
        this.model = model;
        this.values = values;
    }

    public void run() {
        this.modification.header.setModel(this.model);
        this.modification.header.setValues(this.values, JhlcCashProductModification.getHeaderIndex(this.modification));
        this.modification.listview.setListHeader(this.modification.header);
        if (this.modification.simpleListAdapter != null) {
            this.modification.simpleListAdapter.notifyDataSetChanged();
        }
        // The state becomes 1 when hasRecords is true and 0 otherwise. This runs after the redraw,
        // so the state is set once the list has already been refreshed.
        if (JhlcCashProductModification.hasRecords(this.modification)) {
            this.modification.setState(1);
        } else {
            this.modification.setState(0);
        }
    }
}
