/*
 * Click handler for a BatchOrderTransaction dialog that closes the dialog and re-enables the check
 * button, then checks the stock code length. A code shorter than five characters goes to the UI
 * handler as a StatusInfo with code 0 and a not-exist message. Otherwise the code input text goes
 * to the request handler with what set to 3.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;
import com.evtanix.plat.android.R;

public class BatchTransactionCheckListener implements View.OnClickListener {
    final BatchOrderTransaction transaction;
    final Dialog dialog;

    public BatchTransactionCheckListener(BatchOrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // One Message is filled differently per branch; on the UI-handler path what stays at its
        // default 0.
        Message footer = new Message();
        BatchOrderTransaction.StatusInfo costInfo = transaction.new StatusInfo();
        if (dialog != null) {
            dialog.dismiss();
        }
        BatchOrderTransaction.getCheckButton(transaction).setClickable(true);
        // 代码不足5位时提示股票不存在
        if (BatchOrderTransaction.getCodeView(transaction).getText().toString().length() < 5) {
            BatchOrderTransaction.StatusInfo.setCode(costInfo, 0);
            BatchOrderTransaction.StatusInfo.setMessage(costInfo, transaction.getResources().getString(R.string.stock_not_exist));
            footer.obj = costInfo;
            BatchOrderTransaction.getUiHandler(transaction).sendMessage(footer);
        } else {
            footer.what = 3;
            footer.obj = BatchOrderTransaction.getCodeInput(transaction).getText().toString();
            BatchOrderTransaction.getRequestHandler(transaction).sendMessage(footer);
        }
    }
}
