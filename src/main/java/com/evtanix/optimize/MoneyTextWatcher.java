package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

/**
 * The loan page's total to borrow changed (the page sets it from the rows): the fees of the rows
 * chosen are summed again.
 */
public class MoneyTextWatcher implements TextWatcher {
    final MicroLoan loan;

    public MoneyTextWatcher(MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        loan.setMiddleView();
    }
}
