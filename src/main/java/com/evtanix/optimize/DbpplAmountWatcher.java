/*
 * Watches the price field of a DbpplTransaction and keeps the total view in step. In market-price
 * mode the total is hidden. Otherwise the total is price times the amount field, formatted with
 * the transaction's format and prefixed with ￥, and any non-empty price triggers a request through
 * the transaction's request client.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * 价格输入监听
 */
public class DbpplAmountWatcher implements TextWatcher {
    final DbpplTransaction transaction;

    public DbpplAmountWatcher(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {

        String price = s.toString();
        if (DbpplTransaction.isMarketPrice(transaction)) {
            // 当切换到市价委托时，清空显示的交易总额
            if (DbpplTransaction.getTotalView(transaction).getVisibility() == View.VISIBLE) {
                DbpplTransaction.getTotalView(transaction).setVisibility(View.INVISIBLE);
            }
        } else {
            String amount = DbpplTransaction.getAmountEdit(transaction).getText().toString();
            // With an empty amount the total is left as it is here; only the empty-price branch
            // below hides it.
            if (amount.length() > 0) {
                try {
                    // Example: price "10.5" and amount "200" show ￥ followed by 2100.0 in the
                    // transaction's format. A price like "." or an amount too large for int throws
                    // and hides the total.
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

            // The request goes out for any non-empty price, even one that failed to parse above.
            if (price.length() > 0) {
                DbpplTransaction.getRequestClient(transaction).request();
            } else if (DbpplTransaction.getTotalView(transaction).getVisibility() == View.VISIBLE) {
                DbpplTransaction.getTotalView(transaction).setVisibility(View.INVISIBLE);
            }
        }
    }
}
