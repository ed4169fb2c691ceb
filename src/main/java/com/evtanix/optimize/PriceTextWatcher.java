package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Asks, as the appointment order's price changes, how much may be bought at it (through the page's
 * price client, which sends only the last of quick changes).
 */
public class PriceTextWatcher implements TextWatcher {
    final OrderTransaction transaction;

    public PriceTextWatcher(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0 || transaction.stockCodeInput.getText().length() != 6) {
            return;
        }
        OrderTransaction.PriceChangeRequestClient client = OrderTransaction.getPriceChangeClient(transaction);
        if (client == null) {
            client = OrderTransaction.setPriceChangeClient(transaction, transaction.new PriceChangeRequestClient());
        }
        client.request();
    }
}
