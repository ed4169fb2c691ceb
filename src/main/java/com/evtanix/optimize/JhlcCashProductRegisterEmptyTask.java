/*
 * Runnable for an empty result on a JhlcCashProductRegister. It shows a long toast with the
 * no_record_return string, then applies the selected options again and makes them the default
 * option.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;
import com.evtanix.plat.android.R;

public class JhlcCashProductRegisterEmptyTask implements Runnable {
    final JhlcCashProductRegister register;

    public JhlcCashProductRegisterEmptyTask(JhlcCashProductRegister register) {
        this.register = register;
    }

    public void run() {
        Toast toast = Toast.makeText(this.register.getContext(), this.register.getResources().getString(R.string.no_record_return), Toast.LENGTH_LONG);
        toast.show();
        // The last argument is 0, the same value the register updater passes when there is at most
        // one option.
        JhlcCashProductRegister.applyOptions(this.register, JhlcCashProductRegister.getSelectedOptions(this.register), 0);
        JhlcCashProductRegister.setDefaultOption(this.register, JhlcCashProductRegister.getSelectedOptions(this.register));
    }
}
