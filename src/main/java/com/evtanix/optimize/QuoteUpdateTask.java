/*
 * Runnable that fills the transaction's Bdq name and change labels from row 0 of a response,
 * colours the change labels by sign, and stores a new query condition. It does nothing when the
 * response has no rows or the need-set-data flag is off.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class QuoteUpdateTask implements Runnable {
    final StockOptionTransaction.CurveDataReceiver holder;
    final DataMessage response;

    public QuoteUpdateTask(StockOptionTransaction.CurveDataReceiver holder, DataMessage response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public void run() {
        // The response must be a ResponseData, or this cast throws ClassCastException.
        ResponseData responseData = (ResponseData) this.response;
        if (responseData.getRowCount() > 0 && StockOptionTransaction.isNeedSetDataOf(this.holder.transaction)) {
            // Column ids are read in this order: name, two change values, then code. Only row 0 of
            // each column is used.
            int[] columns = new int[]{55, 10, 34818, 4};
            String[] nameValues = responseData.getColumnValues(columns[0]);
            String[] zhangfuValue = responseData.getColumnValues(columns[1]);
            String[] zhangdieValue = responseData.getColumnValues(columns[2]);
            String[] codeValue = responseData.getColumnValues(columns[3]);
            StockOptionTransaction.getBdqName(this.holder.transaction).setText(nameValues[0]);
            StockOptionTransaction.getBdqZhangzhi(this.holder.transaction).setText(zhangfuValue[0]);
            StockOptionTransaction.getBdqZhangfu(this.holder.transaction).setText(zhangdieValue[0]);
            // The sign decides the colour: text containing "-" gives both change labels one theme
            // colour, and other non-empty text gives them the other. A null or empty value keeps
            // the current colours.
            if (zhangdieValue[0] != null && !"".equals(zhangdieValue[0])) {
                if (zhangdieValue[0].contains("-")) {
                    int color = StringUtils.getThemeColor(-16711936,
                            this.holder.transaction.getContext());
                    StockOptionTransaction.getBdqZhangzhi(this.holder.transaction).setTextColor(color);
                    StockOptionTransaction.getBdqZhangfu(this.holder.transaction).setTextColor(color);
                } else {
                    int color = StringUtils.getThemeColor(-65536,
                            this.holder.transaction.getContext());
                    StockOptionTransaction.getBdqZhangzhi(this.holder.transaction).setTextColor(color);
                    StockOptionTransaction.getBdqZhangfu(this.holder.transaction).setTextColor(color);
                }
            }
            // The condition is built from row 0's code and name and is replaced on each non-empty
            // response, whether or not the colours changed.
            OptionQueryCondition condition = new OptionQueryCondition(codeValue[0], nameValues[0]);
            StockOptionTransaction.setQueryCondition(this.holder.transaction, condition);
        }
    }
}
