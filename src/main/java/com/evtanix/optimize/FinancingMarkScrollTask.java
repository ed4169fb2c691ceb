/*
 * Runnable that refreshes the financing-mark list, then restores a scroll position saved on the
 * application object, using it up. The restore happens only when the adapter is non-null.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;
import com.evtanix.plat.android.HexinApplication;

public class FinancingMarkScrollTask implements Runnable {
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkScrollTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void run() {
        if (financingMark.simpleListAdapter != null) {
            financingMark.simpleListAdapter.notifyDataSetChanged();
            ListPosition lp = ((HexinApplication) financingMark.getContext()
                    .getApplicationContext()).getListPosition();
            // A null ListPosition or position -1 means nothing to restore. For example, position
            // 12 selects row 12, then the saved value is cleared so a later run does not jump
            // again.
            if (lp != null && lp.position != -1) {
                financingMark.listview
                        .setSelection(lp.position);
                ((HexinApplication) financingMark.getContext()
                        .getApplicationContext()).setListPosition(null);// 用完之后，要设为空
            }
        }
    }

}
