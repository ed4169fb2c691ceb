/*
 * Click handler for a result dialog that acts according to the result code and then dismisses the
 * dialog, skipping a null one.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class ResultDialogClickListener implements View.OnClickListener {
    final StockOptionTransaction transaction;
    final int resultCode;
    final Dialog dialog;

    public ResultDialogClickListener(StockOptionTransaction tx, int resultId, Dialog dlg) {
        this.transaction = tx;
        this.resultCode = resultId;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        // Code 3121 resets the form. If the curve view is showing, it is closed and hidden.
        // need-set-data is turned off and passed to the FiveWdmm view, which then stops real-time
        // data. Real-time data is cleared, the form is cleared, and the list is refreshed.
        if (this.resultCode == 3121) {
            if (StockOptionTransaction.getStockCurveComponent(this.transaction).getVisibility() != View.GONE) {
                StockOptionTransaction.getStockCurveComponent(this.transaction).dismissCurveView();
                StockOptionTransaction.getStockCurveComponent(this.transaction).setVisibility(View.GONE);
            }
            StockOptionTransaction.setIsNeedSetData2(this.transaction, false);
            StockOptionTransaction.getFiveWdmmView(this.transaction).setIsNeedSetData(StockOptionTransaction.isNeedSetDataOf(this.transaction));
            StockOptionTransaction.getFiveWdmmView(this.transaction).requestStopRealTimeData();
            StockOptionTransaction.clearRealDataOf(this.transaction);
            this.transaction.clear(true, true);
            StockOptionTransaction.refreshCurrentListOf(this.transaction);
        } else if (this.resultCode == 3000) {
            StockOptionTransaction.showLoginPromptOf(this.transaction);
        } else {
            Logger.d("StockOptionTransaction", "other result info text");
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
