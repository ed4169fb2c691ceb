/*
 * Runnable that shows how many shares can be sold in a DbpplTransaction's count view, then makes
 * that view visible.
 */
package com.evtanix.optimize;

import android.text.Html;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction.DbpplTransactionHolder;

public class SellableCountUpdater implements Runnable{
    final DbpplTransactionHolder holder;
    final String stockCount;

    public SellableCountUpdater(DbpplTransactionHolder holder, String stockCount) {
        this.holder = holder;
        this.stockCount = stockCount;
    }

    @Override
    public void run() {
        // stockCount is joined into the markup as is: "300" shows 可卖 followed by "300股" in colour
        // #e93030.
        DbpplTransaction.getCountView(holder.transaction).setText(Html
                .fromHtml("可卖<font color=\"#e93030\">" + stockCount + "股</font>"));
        DbpplTransaction.getCountView(holder.transaction).setVisibility(View.VISIBLE);
    }
}
