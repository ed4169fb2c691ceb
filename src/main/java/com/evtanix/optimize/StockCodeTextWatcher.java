package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;
import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Watches the appointment order page's code input: what is typed is the search's keyword, and an
 * emptied input drops the stock (the form cleared).
 */
public class StockCodeTextWatcher implements TextWatcher {
    final OrderTransaction transaction;

    public StockCodeTextWatcher(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The collateral transfer page's code input: a full code asks the server for the stock's
     * details for the transfer (its name, the other account, the shares that can go), by the page of
     * the page's account (1959 in, 1961 out).
     */
    RzrqDbpTransaction collateral;

    public StockCodeTextWatcher(RzrqDbpTransaction page) {
        this.transaction = null;
        this.collateral = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (collateral != null) {
            return;
        }
        OrderTransaction.setSearchLogKey(transaction, s.toString());
        if (s.length() == 0 && before > 0) {
            transaction.clear(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (collateral != null && s.length() == 6) {
            int pageId = RzrqDbpTransaction.getAccountType(collateral) == 2 ? 1961 : 1959;
            RequestCenter.request(2604, pageId, RzrqDbpTransaction.getInstanceIdOf(collateral),
                    "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + s.toString());
        }
    }
}
