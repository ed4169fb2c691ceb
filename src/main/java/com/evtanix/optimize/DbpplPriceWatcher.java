/*
 * Recomputes the total whenever the amount field changes, as the counterpart of
 * DbpplAmountWatcher, which reacts to the price field. Unlike that watcher it sends no request,
 * and it shows or hides the total depending on whether both values parse.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

public class DbpplPriceWatcher implements TextWatcher {
    final DbpplTransaction transaction;

    public DbpplPriceWatcher(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text is the amount; the price is read from the price field, and at market
        // price there is none, so no total is shown.
        String amount = s.toString();
        // In market mode the price is the empty string, which cannot parse, so control falls to
        // the hide branch.
        String price = DbpplTransaction.isMarketPrice(transaction) ? "" : DbpplTransaction.getPriceEdit(transaction).getText().toString();
        // 用户可能已经删除价格栏中的内容
        try {
            // Example: price "3.2" and amount "100" give 320.0, formatted after ￥. An empty or
            // non-integer amount throws and hides the total.
            double priceNum = Double.parseDouble(price);
            int amountNum = Integer.parseInt(amount);
            DbpplTransaction.getTotalView(transaction).setText("￥" + DbpplTransaction.getFormat(transaction).format(priceNum * amountNum));
            if (DbpplTransaction.getTotalView(transaction).getVisibility() == View.INVISIBLE) {
                DbpplTransaction.getTotalView(transaction).setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            if (DbpplTransaction.getTotalView(transaction).getVisibility() == View.VISIBLE) {
                DbpplTransaction.getTotalView(transaction).setVisibility(View.INVISIBLE);
            }
        }
    }
}
