/*
 * Each click builds and shows a new dialog with the agreement's title and text and an OK button
 * that only closes it. The dialog's window is then set to half the height it was given.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;
import com.evtanix.plat.android.R;

/**
 * The link to the transfer agreement: shows its text, in a dialog of half the given height.
 */
public class AgreementLinkListener implements View.OnClickListener {
    final WeituoAppointmenStockToBank page;
    final int height;

    public AgreementLinkListener(WeituoAppointmenStockToBank page, int height) {
        this.page = page;
        this.height = height;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(page.getContext())
                .setTitle(R.string.weituo_yyzz_agreement_title)
                .setMessage(R.string.weituo_yyzz_agreement_text)
                .setPositiveButton(R.string.button_ok, null)
                .show();
        // Resized after show(), so the new height applies to the dialog now on screen; a height of
        // 1280 gives a 640-pixel window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = height / 2;
        dialog.getWindow().setAttributes(lp);
    }
}
