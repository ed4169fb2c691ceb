/*
 * Click handler that moves the focus of the navigator's price button bar to button 1. Like
 * FundFocusZeroClickListener, it assumes the fund view's grandparent is the navigator and casts
 * it.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;
import com.evtanix.android.weituo.component.microloan.WeituoMicroloanPageNavi;

public class FundPriceTabClickListener implements View.OnClickListener {
    final MicroLoanFund fund;

    public FundPriceTabClickListener(MicroLoanFund fund) {
        this.fund = fund;
    }

    @Override
    public void onClick(View view) {
        WeituoMicroloanPageNavi navi = (WeituoMicroloanPageNavi) this.fund.getParent().getParent();
        navi.getGgPriceButtonBar().setButtonFocus(1);
    }
}
