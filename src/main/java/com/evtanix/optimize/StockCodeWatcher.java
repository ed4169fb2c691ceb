package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

/**
 * Watches the stock code field and sends one stock info request each time a complete code is
 * entered.
 */
public class StockCodeWatcher implements TextWatcher {

    final GuoJinRzrqTransaction transaction;

    public StockCodeWatcher(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the text as it was before each edit on the transaction.
        GuoJinRzrqTransaction.setPreviousText(this.transaction, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (GuoJinRzrqTransaction.getCodeEdit(this.transaction).getText() != null) {
            String stockcode = GuoJinRzrqTransaction.getCodeEdit(this.transaction).getText().
                    toString();
            // Going below six characters re-arms the request, so retyping after deleting a digit
            // asks again.
            if (stockcode.length() < 6) {
                GuoJinRzrqTransaction.setCodeEnabled(this.transaction, true);
            }
            // A complete 6-digit code triggers a single stock info request
            if (stockcode.length() == 6) {
                // The enabled flag is cleared before the request, so later change events at length
                // 6 send no duplicate.
                if (GuoJinRzrqTransaction.isCodeEnabled(this.transaction)) {
                    GuoJinRzrqTransaction.setCodeEnabled(this.transaction, false);
                    GuoJinRzrqTransaction.setStockCode(this.transaction, stockcode);
                    GuoJinRzrqTransaction.requestStockInfo(this.transaction, stockcode,
                            8);
                }
            }
        }
    }

}
