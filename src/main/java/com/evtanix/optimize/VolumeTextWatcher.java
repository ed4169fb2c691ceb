/*
 * Each edit of the volume recomputes the amount from scratch: it reads the transaction's price
 * field and the volume just typed, multiplies them with BigDecimal, and writes the result into the
 * page's amount view.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

import java.math.BigDecimal;

/**
 * Shows, as the appointment order's volume is typed, what it comes to at the price given, or
 * nothing while either is not a number.
 */
public class VolumeTextWatcher implements TextWatcher {
    final OrderTransaction transaction;

    public VolumeTextWatcher(OrderTransaction transaction) {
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
        TextView amount = OrderTransaction.getCouldBuyVolumeView(transaction);
        try {
            BigDecimal price = new BigDecimal(transaction.priceInput.getText().toString());
            // An empty field, or any text that is not a number, throws NumberFormatException here.
            BigDecimal volume = new BigDecimal(s.toString());
            // For example, price 3.456 and volume 200 give 691.200, which rounds to "金额691.20".
            // toPlainString keeps large values out of exponent form.
            amount.setText("金额" + price.multiply(volume).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            amount.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            // INVISIBLE keeps the view's space, so the layout does not shift while the input is
            // incomplete.
            amount.setVisibility(View.INVISIBLE);
        }
    }
}
