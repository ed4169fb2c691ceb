package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;
import com.evtanix.plat.android.R;

/**
 * A text of the collateral transfer page in a dialog. Once a transfer was accepted
 * ({@link RzrqDbpTransaction#SUCCESS_TEXTID}) the OK clears the form and asks for the holdings
 * again.
 */
public class TextMessageRunnable implements Runnable {
    final RzrqDbpTransaction page;
    final CharSequence title;
    final CharSequence message;
    final int textId;

    public TextMessageRunnable(RzrqDbpTransaction page, CharSequence title, CharSequence message, int textId) {
        this.page = page;
        this.title = title;
        this.message = message;
        this.textId = textId;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (textId == RzrqDbpTransaction.SUCCESS_TEXTID) {
                            RzrqDbpTransaction.getMessageHandler(page).sendEmptyMessage(RzrqDbpTransaction.CLEAR_DATA);
                            page.request();
                        }
                    }
                })
                .show();
    }
}
