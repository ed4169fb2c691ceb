package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evtanix.optimize.LoanTypeRadioListener;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the stock pledge loan whose type (trade
 * financing, erb_rzjy, or financing for other use, erb_rzkq) is picked by a pair of radio buttons:
 * only what its extracted listeners use. Everything else is the loan page's ({@link MicroLoan});
 * the type picked is the business code its requests carry.
 */
public class MicroLoanForUse extends MicroLoan {

    /** The business type of the loans asked for, as the radio buttons set it. */
    public String loanTypeKey = "erb_rzjy";

    public MicroLoanForUse(Context context) {
        super(context);
    }

    public MicroLoanForUse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RadioGroup types = (RadioGroup) findViewById(R.id.loan_type_radio);
        if (types != null) {
            types.setOnCheckedChangeListener(new LoanTypeRadioListener(this));
        }
    }

    /** The id the page's requests go under (-1 if it cannot have one). */
    public static int getAccountCode(MicroLoanForUse page) {
        return MicroLoanInstanceIds.of(page);
    }

    /** Clears the rows as the loan page does, the loans now being of the type picked. */
    @Override
    public void resetPage() {
        businessCode = loanTypeKey;
        super.resetPage();
    }
}
