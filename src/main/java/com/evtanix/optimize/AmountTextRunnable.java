package com.evtanix.optimize;

import android.text.Editable;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * 金额文本Runnable: the typed amount handed to the option exercise page
 * ({@link StockOptionXQ#onAmountTextChanged}) later, with the text it has then.
 */
class AmountTextRunnable implements Runnable {
    
    final AmountTextWatcher watcher;
    final Editable editable;

    AmountTextRunnable(AmountTextWatcher amountTextWatcher, Editable editable) {
        this.watcher = amountTextWatcher;
        this.editable = editable;
    }

    @Override
    public void run() {
        // The Editable is read when the runnable runs, so edits made after posting are included.
        String amount = this.editable.toString();
        StockOptionXQ.onAmountTextChanged(this.watcher.page, amount);
    }
}
