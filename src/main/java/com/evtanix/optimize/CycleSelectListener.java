package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

/**
 * The loan product (its term and rate) chosen on the loan page: the page reckons with that
 * product's place among all products ({@link MicroLoan#transferIndex}).
 */
public class CycleSelectListener implements AdapterView.OnItemSelectedListener {
    final MicroLoan loan;

    public CycleSelectListener(MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loan.setSelectedIndex(loan.transferIndex(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
