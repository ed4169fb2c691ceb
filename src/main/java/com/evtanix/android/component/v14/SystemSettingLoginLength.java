package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

/**
 * The choice of how long the trade sign-in lasts: one row a length (R.array.trade_time_out, in the
 * order of the lengths' values), the one chosen checked; a tap on a row chooses it.
 */
public class SystemSettingLoginLength extends LinearLayout implements View.OnClickListener {
    private int currentPosition = -1;

    public SystemSettingLoginLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (String length : getResources().getStringArray(R.array.trade_time_out)) {
            CheckedTextView row = (CheckedTextView) inflate(getContext(), R.layout.view_login_length_item, null);
            row.setText(length);
            row.setOnClickListener(this);
            addView(row);
        }
    }

    /** Checks the row of the position (none for -1). */
    public void changeImageState(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckedTextView) getChildAt(i)).setChecked(i == position);
        }
    }

    /** The position chosen, -1 when none is. */
    public int getCurrentPisiont() {
        return currentPosition;
    }

    @Override
    public void onClick(View v) {
        changeImageState(indexOfChild(v));
    }
}
