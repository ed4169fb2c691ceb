/*
 * Runnable for a query that came back with no records. It shows a long toast with the
 * no_record_return string, sets the record state to 0 and redraws the list.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;
import com.evtanix.plat.android.R;

public class JhlcCashProductEmptyNotifier implements Runnable {
    final JhlcCashProductModification modification;

    public JhlcCashProductEmptyNotifier(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void run() {
        Toast toast = Toast.makeText(this.modification.getContext(), this.modification.getResources().getString(R.string.no_record_return), Toast.LENGTH_LONG);
        toast.show();
        JhlcCashProductModification.setRecordState(this.modification, 0);
        // The adapter may not exist yet, so the redraw is skipped when it is null.
        if (this.modification.simpleListAdapter != null) {
            this.modification.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
