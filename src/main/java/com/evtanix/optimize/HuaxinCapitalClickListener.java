/*
 * Click listener that dispatches a request message built from 0 and the host's page id, so where
 * the click leads depends on the host's state at the time of the click.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;

public class HuaxinCapitalClickListener implements View.OnClickListener {
    final WeiTuoChichangPersonalCapitalHuaxin host;

    public HuaxinCapitalClickListener(WeiTuoChichangPersonalCapitalHuaxin huaxin) {
        host = huaxin;
    }

    @Override
    public void onClick(View view) {
        RequestSender.dispatch(new RequestMessage(0, WeiTuoChichangPersonalCapitalHuaxin.getPageId(host)));
    }
}
