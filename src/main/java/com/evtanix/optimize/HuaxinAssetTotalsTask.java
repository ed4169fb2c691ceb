/*
 * Runnable that adds a parsed amount to the total-asset and total-worth text fields, updating each
 * field on its own.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;
import com.evtanix.plat.android.R;

public class HuaxinAssetTotalsTask implements Runnable {
    final WeiTuoChichangPersonalCapitalHuaxin host;
    final String amount;
    final View view;

    public HuaxinAssetTotalsTask(WeiTuoChichangPersonalCapitalHuaxin huaxin, String amountText, View v) {
        host = huaxin;
        amount = amountText;
        view = v;
    }

    @Override
    public void run() {
        double sum;
        try {
            // If the amount is not a number, neither field is changed.
            sum = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return;
        }

        {
            TextView asset = (TextView) view.findViewById(R.id.totalasset_value);
            // A field whose text is not a number keeps that text, and the other field is still
            // updated.
            try {
                double sa = Double.parseDouble(asset.getText().toString());
                // Example: an amount of "100.5" and a field showing "1000" give
                // NumberUtil.format(1100.5).
                asset.setText(NumberUtil.format(sa + sum));
            } catch (NumberFormatException nfe) {
            }

            // Both fields are looked up in the view that was captured at construction.
            TextView worth = (TextView) view.findViewById(R.id.totalworth_value);
            try {
                double sw = Double.parseDouble(worth.getText().toString());
                worth.setText(NumberUtil.format(sw + sum));
            } catch (NumberFormatException nfe) {
            }
        }
    }
}
