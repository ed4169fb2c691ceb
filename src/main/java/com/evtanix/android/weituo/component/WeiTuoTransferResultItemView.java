package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

/**
 * A row of the transfer page's list: a transfer's outcome, amount and balance in the theme's
 * colours for the server's.
 */
public class WeiTuoTransferResultItemView extends LinearLayout {

    public WeiTuoTransferResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(WeiTuoTransferResult.Item item) {
        setCell(R.id.transfer_result, item.getResult(), item.getResultFlag());
        setCell(R.id.transfer_amount, item.getAmount(), item.getAmountFlag());
        setCell(R.id.transfer_balance, item.getBalance(), item.getBalanceFlag());
    }

    private void setCell(int id, String text, int flag) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setTextColor(StringUtils.getTextColor(flag, getContext()));
    }
}
