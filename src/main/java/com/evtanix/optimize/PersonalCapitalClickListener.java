/*
 * Click listener that reads two integer settings, each defaulting to 0, to decide where a click
 * leads.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;

public class PersonalCapitalClickListener implements View.OnClickListener {

    final WeiTuoChichangPersonalCapital host;

    public PersonalCapitalClickListener(WeiTuoChichangPersonalCapital capital) {
        host = capital;
    }

    @Override
    public void onClick(View view) {
        int jumpDyh = RequestSender.getConfig().getInt("yzzh_jump2_dyh", 0);
        int signAgreement = RequestSender.getConfig().getInt("is_yzzz_sign_agreement", 0);
        // When yzzh_jump2_dyh is 10000, the next page becomes 2901 before anything is dispatched,
        // so the else branch below uses 2901.
        if (jumpDyh == 10000) {
            WeiTuoChichangPersonalCapital.setNextPageId(host, 2901);
        }
        // When is_yzzz_sign_agreement is 10000, a request goes out instead of a navigation; any
        // other value, including the default 0, dispatches to the host's next page.
        if (signAgreement == 10000) {
            RequestSender.request(2621, 22421, WeiTuoChichangPersonalCapital.getInstanceId(host), "");
        } else {
            RequestSender.dispatch(new RequestMessage(0, WeiTuoChichangPersonalCapital.getNextPageId(host)));
        }
    }
}
