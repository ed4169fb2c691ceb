/*
 * Runnable that shows a confirm dialog with the captured title and a fixed Chinese message saying
 * the transfer agreement is not yet signed and asking whether to sign it; OK leads on to sending a
 * request, and Cancel only closes the dialog.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;
import com.evtanix.plat.android.R;

public class SignAgreementDialogTask implements Runnable {
    final WeiTuoChichangPersonalCapital host;
    final String title;

    public SignAgreementDialogTask(WeiTuoChichangPersonalCapital capital, String titleText) {
        host = capital;
        title = titleText;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
        builder.setTitle(title);
        builder.setMessage("您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？");
        // The OK label is resolved to a string here, while Cancel passes the resource id; the
        // builder accepts both forms.
        builder.setPositiveButton(host.getContext().getResources().getString(R.string.button_ok), new SignAgreementConfirmListener(this));
        builder.setNegativeButton(R.string.button_cancel, new SignAgreementCancelListener(this));
        builder.create().show();
    }
}
