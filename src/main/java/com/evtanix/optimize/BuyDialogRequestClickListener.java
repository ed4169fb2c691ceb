/*
 * Click handler that first dismisses its dialog. Then, only when it was built with refresh set to
 * true, it calls request() on the buy panel.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyDialogRequestClickListener implements View.OnClickListener {
    final RzrqZxFinancingBuy buyPanel;
    final boolean refresh;
    final Dialog dialog;

    public BuyDialogRequestClickListener(RzrqZxFinancingBuy panel, Dialog dialog, boolean refresh){
        this.buyPanel = panel;
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if(refresh){
            buyPanel.request();
        }
    }

}
