package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

import java.math.BigDecimal;

/**
 * Shows, as the volume of the new third board page's order is typed, what the order comes to at
 * the price given ("金额"), or nothing while either is not a number.
 */
public class VolumeWatcher implements TextWatcher {
    final XinSBTransaction transaction;

    public VolumeWatcher(XinSBTransaction transaction) {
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
        TextView amount = XinSBTransaction.getCouldBuyVolumeView(transaction);
        try {
            BigDecimal price = new BigDecimal(XinSBTransaction.getPriceEdit(transaction).getText().toString());
            BigDecimal volume = new BigDecimal(s.toString());
            amount.setText("金额" + price.multiply(volume).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            amount.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            amount.setVisibility(View.INVISIBLE);
        }
    }
}
