package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Watches the new third board page's code input: what is typed is the search's keyword, and a
 * code handed to the page (not typed) is taken at once: a full code of the board is quoted, any
 * other clears the page with a notice.
 */
public class StockCodeWatcher implements TextWatcher {
    final XinSBTransaction transaction;

    public StockCodeWatcher(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The buy-to-repay page's code input: a full code that the user typed (the input has the
     * focus) is saved to the search log and its stock loaded, once; a code set by the page is not.
     */
    RzrqZxMqhq buyToRepay;

    public StockCodeWatcher(RzrqZxMqhq page) {
        this.transaction = null;
        this.buyToRepay = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (buyToRepay != null) {
            RzrqZxMqhq.setCodeChanged(buyToRepay, RzrqZxMqhq.getStockCodeInput(buyToRepay).hasFocus());
            return;
        }
        XinSBTransaction.setSearchKeyword(transaction, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (buyToRepay != null) {
            String code = s.toString();
            if (code.length() < 6) {
                RzrqZxMqhq.setPendingCode(buyToRepay, null);
            } else if (code.length() == 6 && !code.equals(RzrqZxMqhq.getPendingCode(buyToRepay))) {
                RzrqZxMqhq.setPendingCode(buyToRepay, code);
                if (RzrqZxMqhq.isCodeChanged(buyToRepay)) {
                    RzrqZxMqhq.setSearchSource(buyToRepay, "input");
                    RzrqZxMqhq.saveSearchFor(buyToRepay, code);
                    RzrqZxMqhq.loadStockFor(buyToRepay, code, 8);
                }
            }
            return;
        }
        if (!XinSBTransaction.isCodeSetByParam(transaction)) {
            return;
        }
        XinSBTransaction.setCodeSetByParam(transaction, false);
        String code = s.toString();
        if (transaction.isXinSBStockCode(code)) {
            XinSBTransaction.doSelectStock(transaction, code, 8);
        } else {
            XinSBTransaction.doHandleInvalidStockCode(transaction);
        }
    }
}
