/*
 * Click listener that dispatches a request message built from 0 and the fixed number 3069,
 * whatever state the host is in.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;

public class HuaxinNavigateListener implements View.OnClickListener {
    final WeiTuoChichangPersonalCapitalHuaxin host;

    public HuaxinNavigateListener(WeiTuoChichangPersonalCapitalHuaxin huaxin) {
        host = huaxin;
    }

    @Override
    public void onClick(View view) {
        RequestSender.dispatch(new RequestMessage(0, 3069));
    }
}
