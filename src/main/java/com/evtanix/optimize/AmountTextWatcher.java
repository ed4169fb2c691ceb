package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The amount of the option exercise page: for the contract chosen, shows the money that
 * exercising that many contracts takes ({@link StockOptionXQ#onAmountTextChanged}).
 */
public class AmountTextWatcher implements TextWatcher {
    final StockOptionXQ page;

    public AmountTextWatcher(StockOptionXQ page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        StockOptionXQ.onAmountTextChanged(page, editable.toString());
    }
}
