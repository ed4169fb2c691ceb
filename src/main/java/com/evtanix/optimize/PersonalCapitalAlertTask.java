/*
 * Runnable that builds and shows an alert with the captured title and message and a single
 * positive button labelled "确定" (OK), whose listener closes the alert.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;

public class PersonalCapitalAlertTask implements Runnable {
    final WeiTuoChichangPersonalCapital host;
    final String title;
    final String message;

    public PersonalCapitalAlertTask(WeiTuoChichangPersonalCapital capital, String titleText, String messageText) {
        host = capital;
        title = titleText;
        message = messageText;
    }

    @Override
    public void run() {
        // The builder uses the host's context, so the host must have a valid context when this
        // runs.
        AlertDialog.Builder alert = new AlertDialog.Builder(host.getContext());
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton("确定", new PersonalCapitalAlertOkListener(this));

        alert.show();
    }
}
