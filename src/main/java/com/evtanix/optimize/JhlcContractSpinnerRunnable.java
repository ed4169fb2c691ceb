package com.evtanix.optimize;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.jhlc.JhlcContractUnsign;
import com.evtanix.plat.android.R;

/**
 * Shows the entry of the list at the index (the first for an index out of it) in the unsigning
 * page's product box.
 */
public class JhlcContractSpinnerRunnable implements Runnable {
    final JhlcContractUnsign page;
    final String[] names;
    final RelativeLayout box;
    final int index;

    public JhlcContractSpinnerRunnable(JhlcContractUnsign page, String[] names, RelativeLayout box, int index) {
        this.page = page;
        this.names = names;
        this.box = box;
        this.index = index;
    }

    @Override
    public void run() {
        ((TextView) box.findViewById(R.id.spinner_view)).setText(names[index >= 0 && index < names.length ? index : 0]);
    }
}
