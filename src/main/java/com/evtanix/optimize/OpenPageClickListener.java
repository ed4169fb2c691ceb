/*
 * Click handler that sends one fixed RequestMessage, built from 1, 2282 and false, through
 * RequestSender; neither the clicked view nor the login view affects the request.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 打开页面操作
 */
public class OpenPageClickListener  implements View.OnClickListener {
    final WeituoLogin login;

    public OpenPageClickListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        RequestSender
        .send(new RequestMessage(1,
        2282, false));
    }
}
