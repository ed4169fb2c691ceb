package com.evtanix.optimize;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.jhlc.JhlcContractSign;
import com.evtanix.plat.android.R;

/**
 * Shows an entry of the list in the product box. A hint (flag true: "choose a product", "no
 * products") leaves no product chosen; a product's name makes that product the one to sign.
 */
public class JhlcContractSignSpinnerTask implements Runnable {
    final JhlcContractSign sign;
    final String[] list;
    final RelativeLayout box;
    final int index;
    final boolean hint;

    public JhlcContractSignSpinnerTask(JhlcContractSign sign, String[] list, RelativeLayout box, int index,
            boolean hint) {
        this.sign = sign;
        this.list = list;
        this.box = box;
        this.index = index;
        this.hint = hint;
    }

    @Override
    public void run() {
        int shown = index >= 0 && index < list.length ? index : 0;
        ((TextView) box.findViewById(R.id.spinner_view)).setText(list[shown]);
        JhlcContractSign.setSelectedProductIndex(sign, hint ? -1 : shown);
    }
}
