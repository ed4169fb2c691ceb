/*
 * Reacts to a loan row's checkbox. Unchecking clears that row's texts, stored amount, pledge count
 * and available amount. Checking either requests a price for the row or, if a price is cached,
 * redraws the middle view. Both paths end by asking the page to adjust the maximum loan money.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;
import com.evtanix.plat.android.R;

public class LoanItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MicroLoanForKY.LoanItemView section;
    final int position;

    public LoanItemCheckedListener(MicroLoanForKY.LoanItemView section, int position) {
        this.section = section;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        // The check state is keyed by the constructor position, while the maps below use the
        // checkbox tag, so the tag must hold the row index as an Integer.
        this.section.page.checkStates.put(this.position, checked);

        View itemView = (View) checkBox.getParent();
        int index = (Integer) checkBox.getTag();

        TextView jkjeView = itemView.findViewById(R.id.loan_title_jkje);
        TextView zygsView = itemView.findViewById(R.id.loan_title_zygs);

        if (!checked) {
            if (itemView != null) {
                jkjeView.setText("请输入借款金额");
                zygsView.setText("请输入质押数量");
                this.section.page.borrowAmounts.put(index, 0.0);
                this.section.page.pledgeCounts.put(index, null);
                this.section.page.availableAmounts.put(index, 0.0);
            }
            this.section.page.setMiddleView();
        } else if (this.section.page.priceCache.get(index) == null) {
            String request = this.section.page.createPriceReqText(
                    this.section.page.priceItems.get(index),
                    this.section.page.getFundUseID(),
                    MicroLoanForKY.getStockAccount(this.section.page),
                    this.section.page.loanTypeKey
            );
            RequestCenter.sendRequest(2601, 21520, MicroLoanForKY.getAccountCode(this.section.page), request);
        } else {
            this.section.page.setMiddleView();
        }
        this.section.page.adjustMaxLoanMoney();
    }
}
