/*
 * Click listener that dispatches a request message built from 0 and the fixed number 3069,
 * whatever state the host is in.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;

public class PersonalCapitalNavigateListener implements View.OnClickListener {
    final WeiTuoChichangPersonalCapital host;

    public PersonalCapitalNavigateListener(WeiTuoChichangPersonalCapital capital) {
        host = capital;
    }

    @Override
    public void onClick(View view) {
        RequestSender.dispatch(new RequestMessage(0, 3069));
    }
}
