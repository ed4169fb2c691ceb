/*
 * Switches the loan type when a radio button is chosen. Each recognized button sets the page's
 * loanTypeKey, resets the page and sends a one-control request whose value names the type. Any
 * other checked id is ignored.
 */
package com.evtanix.optimize;

import android.widget.RadioGroup;

import com.evtanix.android.weituo.component.microloan.MicroLoanForUse;
import com.evtanix.plat.android.R;

public class LoanTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final MicroLoanForUse page;

    public LoanTypeRadioListener(MicroLoanForUse page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rzjy_radio) {
            this.page.loanTypeKey = "erb_rzjy";
            this.page.resetPage();
            // Request lines here are separated by CRLF, unlike the LF used in the loan
            // confirmation request.
            RequestCenter.sendRequest(2601, 21510, MicroLoanForUse.getAccountCode(this.page),
                    String.format("ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s", "rzjy"));
        } else if (checkedId == R.id.rzkq_radio) {
            this.page.loanTypeKey = "erb_rzkq";
            this.page.resetPage();
            RequestCenter.sendRequest(2601, 21510, MicroLoanForUse.getAccountCode(this.page),
                    String.format("ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s", "rzkq"));
        }
    }
}
