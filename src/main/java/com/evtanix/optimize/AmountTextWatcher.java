package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;
import com.evtanix.plat.android.R;

import java.util.Locale;

/**
 * The amount of the option exercise page: for the contract chosen, shows the money that
 * exercising that many contracts takes (contracts x contract unit x strike price); hides it while
 * no contract is chosen or the amount is no number.
 */
public class AmountTextWatcher implements TextWatcher {
    /** The shares of the underlying that one contract stands for. */
    static final int CONTRACT_UNIT = 10000;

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
        TextView money = StockOptionXQ.getCouldBuyPriceView(page);
        StockOptionXQ.OptionItem item = StockOptionXQ.getSelectedItem(page);
        String amount = editable.toString();
        if (item == null || item.getStrikePrice() == null || !amount.matches("[0-9]{1,9}")) {
            money.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            double need = Long.parseLong(amount) * CONTRACT_UNIT * Double.parseDouble(item.getStrikePrice());
            money.setText(page.getResources().getString(R.string.ggqq_xq_money,
                    String.format(Locale.US, "%.2f", need)));
            money.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            money.setVisibility(View.INVISIBLE);
        }
    }
}
