package com.evtanix.optimize;

import android.text.Editable;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 金额文本Runnable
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
        GuoZhaiJiaoYiPage.onAmountTextChanged(this.watcher.page, amount);
    }
}
