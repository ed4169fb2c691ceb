package com.evtanix.android.weituo.component.plxd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The content of the all-cancel confirmation: how many of today's orders would be cancelled.
 */
public class BatchOrderWeituoDialogView extends LinearLayout {

    public BatchOrderWeituoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the number of orders that may be cancelled. */
    public void init(Context context, String count) {
        ((TextView) findViewById(R.id.batch_order_cancel_count))
                .setText(context.getString(R.string.batch_order_cancel_count, count));
    }
}
