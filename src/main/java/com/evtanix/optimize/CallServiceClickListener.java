package com.evtanix.optimize;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 拨打电话操作
 */
public class CallServiceClickListener implements View.OnClickListener {
    final WeituoLogin login;

    public CallServiceClickListener(WeituoLogin login) {
        this.login = login;
    }

    /**
     * Dials only while the popup exists. The popup is dismissed first.
     */
    public void onClick(View v) {
        if (WeituoLogin.getYybPopup(login) != null) {
            WeituoLogin.getYybPopup(login).dismiss();
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:95000"));
            RequestSender.getCurrentActivity().startActivity(intent);
        }
    }
}
