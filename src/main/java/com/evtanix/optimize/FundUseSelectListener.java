/*
 * Reacts to a fund-use spinner choice by storing the fund-use index on the page and resetting the
 * page. When a price index exists for that position, it is selected as well.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

public class FundUseSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    final MicroLoanForKY page;

    public FundUseSelectListener(MicroLoanForKY page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // With setting 0, the spinner position is mapped through transferIndex and stored before
        // the reset; otherwise the raw position is stored after the reset.
        if (RequestCenter.getSettings().getInt("microloan_has_fund_use", 0) == 0) {
            MicroLoanForKY.setFundUseIndex(this.page, this.page.transferIndex(position));
            this.page.resetPage();
        } else {
            this.page.resetPage();
            MicroLoanForKY.setFundUseIndex(this.page, position);
        }
        // The price index lookup uses the raw position in both branches and is skipped when the
        // array is absent or too short.
        if (MicroLoanForKY.getPriceIndexes(this.page) != null && position < MicroLoanForKY.getPriceIndexes(this.page).length) {
            MicroLoanForKY.setPriceIndex(this.page, MicroLoanForKY.getPriceIndexes(this.page)[position]);
        }
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {
    }
}
