package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The step bar above the pages of opening the loan permission: its children are the steps in
 * order, and the step the user is at (counted from 1) shows as selected, the others not.
 */
public class MicroLoanPermissionOpenTopC extends LinearLayout {
    public MicroLoanPermissionOpenTopC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int step) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == step - 1);
        }
    }
}
