package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Asks, as the price of the new third board page's order changes, how much the account may buy at
 * it (through the page's refresh task, which sends only the last of quick changes).
 */
public class PriceWatcher implements TextWatcher {
    final XinSBTransaction transaction;

    public PriceWatcher(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The buy-to-repay page's price: a new price of the stock asks again how many shares the
     * account may buy at it (the answer sets the same price, which asks nothing more).
     */
    RzrqZxMqhq buyToRepay;
    private String lastPrice;

    public PriceWatcher(RzrqZxMqhq page) {
        this.transaction = null;
        this.buyToRepay = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (buyToRepay != null) {
            String code = RzrqZxMqhq.getStockCodeInput(buyToRepay).getText().toString();
            String price = s.toString();
            if (code.length() != 6 || !price.matches("[0-9]+(\\.[0-9]+)?") || price.equals(lastPrice)) {
                return;
            }
            lastPrice = price;
            try {
                RequestSender.requestNow(3141, 20752, InstanceRegistry.getId(buyToRepay),
                        "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + code
                                + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nreqctrl=2026");
            } catch (RequestException e) {
                Logger.error("PriceWatcher", e.getMessage());
            }
            return;
        }
        String code = XinSBTransaction.getStockCodeView(transaction).getText().toString();
        if (s.length() == 0 || !transaction.isXinSBStockCode(code)) {
            return;
        }
        XinSBTransaction.RefreshTask task = XinSBTransaction.getRefreshTask(transaction);
        if (task == null) {
            task = XinSBTransaction.setRefreshTask(transaction, transaction.new RefreshTask());
        }
        task.request();
    }
}
