/*
 * Runnable that asks the buy panel to show a message dialog of type 0 containing the
 * no_security_return string resource, passing false as the last argument.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;
import com.evtanix.plat.android.R;

public class ShowNoSecurityMsgRunnable implements Runnable {
    final RzrqZxFinancingBuy buyPanel;

    public ShowNoSecurityMsgRunnable(RzrqZxFinancingBuy panel){
        this.buyPanel = panel;
    }

    @Override
    public void run() {
        buyPanel.showMsgDialog(0, buyPanel.getResources().getString(R.string.no_security_return), false);
    }
}
