/*
 * Click handler for a page-navigation dialog. It sends a request packet for page 3417 through
 * RequestCenter, then closes the dialog if there is one.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanPageNavi;

public class PageNaviEventClickListener implements View.OnClickListener {
    final WeituoMicroloanPageNavi navi;
    final Dialog dialog;
    
    public PageNaviEventClickListener(WeituoMicroloanPageNavi navi, Dialog dialog) {
        this.navi = navi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 跳转到页面 3417
        RequestPacket action = new RequestPacket(0, 3417);
        // The parameter with key 5 carries the same page number as the packet.
        action.setParam(new RequestParam(5, Integer.valueOf(3417)));
        RequestCenter.sendPacket(action);
        // The packet is sent before the null check, so navigation is requested even when no dialog
        // was given.
        if (this.dialog != null) {
            dialog.dismiss();
        }
    }

}
