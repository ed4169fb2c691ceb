package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;

/**
 * The "my trial card" button of the dialog that says a card was activated: opens the card's page
 * (frame {@link #CARD_FRAME}), which signs in with the card number and password typed.
 */
public class DialogPositiveListener implements DialogInterface.OnClickListener {
    /** The page of the user's trial card (JDZWdtykXiNan). */
    public static final int CARD_FRAME = 5031;

    final JDZFxntykjhXiNan page;

    public DialogPositiveListener(JDZFxntykjhXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestMessage message = new RequestMessage(0, CARD_FRAME);
        message.setParam(new RuntimeParam(0, page.new KeyValuePair(
                JDZFxntykjhXiNan.getCardNumberInput(page).getText().toString().trim(),
                JDZFxntykjhXiNan.getPasswordInput(page).getText().toString().trim())));
        RequestSender.send(message);
    }
}
