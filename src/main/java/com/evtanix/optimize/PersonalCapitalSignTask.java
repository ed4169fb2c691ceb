/*
 * Runnable that dispatches a request message built from 0 and the fixed number 2621, whatever
 * state the host is in.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;

public class PersonalCapitalSignTask implements Runnable {
    final WeiTuoChichangPersonalCapital host;

    public PersonalCapitalSignTask(WeiTuoChichangPersonalCapital capital) {
        host = capital;
    }

    @Override
    public void run() {
        RequestSender.dispatch(new RequestMessage(0, 2621));
    }
}
