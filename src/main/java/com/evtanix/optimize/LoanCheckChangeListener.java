/*
 * Reacts to a product row's checkbox. Every change records the flag in selectedFlags, adjusts the
 * maximum loan money and posts LoanTotalsRefresher. Unchecking clears the row's amount, pledge
 * count and interest and hides the pledge label. Checking either requests the unit price when none
 * is loaded or computes the loan amount from the loaded price. The row position comes from the
 * button's tag, while selectedFlags is keyed by the constructor's index.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

public class LoanCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MicroLoan.ProductAdapter holder;
    final int index;
    final MicroLoan.ProductHolder row;

    public LoanCheckChangeListener(final MicroLoan.ProductAdapter holder,
                                   final int index, final MicroLoan.ProductHolder row) {
        this.holder = holder;
        this.index = index;
        this.row = row;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.loan.selectedFlags.put(index, isChecked);
        View parentView = (View) buttonView.getParent();
        // The tag must be an Integer, or this cast fails; the maps below are keyed by this
        // position.
        int position = (Integer) buttonView.getTag();
        TextView loanTitle = (TextView) parentView
                .findViewById(R.id.loan_title_jkje);

        if (isChecked == false) { // Unchecked
            if (parentView != null) {
                loanTitle.setText(holder.loan.getResources().getString(
                        R.string.micro_loan_input_jkje));
                // Amounts are zeroed rather than removed, so loanAmounts keeps its size for the
                // totals loop over indices.
                holder.loan.loanAmounts.put(position, 0.00d);
                holder.loan.pledgeCounts.put(position, 0.00d);
                holder.loan.interestAmounts.set(position, 0.00d);
                row.pledgeValueView.setVisibility(View.GONE);
            }
            holder.loan.setMiddleView();
        } else {
            // With no cached unit price, a price request is sent instead, so no amount is computed
            // here.
            if (holder.loan.unitPrices.get(position) == null) {
                String requestText = holder.loan.createPriceReqText(holder.loan.stockNames.get(position),
                        holder.loan.getFundUseSpinner().getSelectedItem(),
                        holder.loan.getAccountCode(), holder.loan.businessCode);
                RequestSender.sendRequest(2601, 21520, holder.loan.getRequestInstanceId(), requestText);
            } else {
                holder.loan.setLoanAmount(position);
                if ("55".equals(holder.loan.getQsId())
                        && holder.loan.loanAmounts.get(position) != null
                        && !holder.loan.loanAmounts.get(position).equals(0.00d)) {
                    row.pledgeValueView.setVisibility(View.VISIBLE);
                    row.pledgeValueView.setText("质押股数:"
                            + String.valueOf(holder.loan.pledgeCounts.get(position)));
                }
            }
            // In this mode the fee is also computed locally right away, whether or not the price
            // was cached.
            if (holder.loan.getKcbpMode() == 10000) {
                holder.loan.setFeeNative(position);
            }
        }
        holder.loan.adjustMaxLoanMoney(buttonView, isChecked);
        holder.loan.post(new LoanTotalsRefresher(this));
    }

}
