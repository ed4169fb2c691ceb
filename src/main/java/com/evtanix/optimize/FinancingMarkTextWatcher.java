/*
 * Watches the stock-code field of a financing-mark page. Before each edit it saves the old text.
 * Under six characters it flags that a new query is needed, and at exactly six it stores the code
 * and queries it. If the field is cleared while the page is both waiting and ready, it resets the
 * stock info and sends a 5100 control request instead.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkTextWatcher implements TextWatcher {
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkTextWatcher(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Saved before every change, so the page keeps the text as it was before the edit.
        GuoJinRzrqFinancingMark.setPreviousText(financingMark, s.toString());
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (GuoJinRzrqFinancingMark.getEditText(financingMark).getText() == null) {
            return;
        }
        String text = GuoJinRzrqFinancingMark.getEditText(financingMark).getText().toString();
        // Example: "12345" sets needQuery; typing a sixth digit then takes the length-6 branch
        // below.
        if (text.length() < 6) {
            GuoJinRzrqFinancingMark.setNeedQuery(financingMark, true);
        }
        if (GuoJinRzrqFinancingMark.isWaiting(financingMark) && text.length() == 0
                && GuoJinRzrqFinancingMark.isReady(financingMark)) {
            GuoJinRzrqFinancingMark.setWaiting(financingMark, false);
            GuoJinRzrqFinancingMark.resetStockInfo(financingMark);
            GuoJinRzrqFinancingMark.setReady(financingMark, true);
            // Three controls, one key=value per line: 2102 with an empty value, 36694 with 0 and
            // 36695 with 20.
            StringBuffer sb = new StringBuffer("reqctrl=5100")
                    .append("\n").append("ctrlcount=3")
                    .append("\n").append("ctrlid_0=2102")
                    .append("\n").append("ctrlvalue_0=")
                    .append("\n").append("ctrlid_1=36694")
                    .append("\n").append("ctrlvalue_1=")
                    .append(0).append("\n")
                    .append("ctrlid_2=36695").append("\n")
                    .append("ctrlvalue_2=").append(20);
            RequestSender.sendCtrlRequest(2604, GuoJinRzrqFinancingMark.getAccount(financingMark), financingMark.getInstanceId(), sb.toString());
        }else if (text.length() == 6 && GuoJinRzrqFinancingMark.isReady(financingMark)) {
            GuoJinRzrqFinancingMark.setNeedQuery(financingMark, false);
            GuoJinRzrqFinancingMark.setStockCode(financingMark, text);
            GuoJinRzrqFinancingMark.queryStock(financingMark, text, 2);
        }
        // Moves the cursor to the end, at arg0's length, after each change.
        GuoJinRzrqFinancingMark.getEditText(financingMark).setSelection(arg0.length());
    }
}
