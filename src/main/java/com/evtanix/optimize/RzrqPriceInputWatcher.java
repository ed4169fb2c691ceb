/*
 * Guards the transaction's price input. A change that puts a dot first or adds a second dot is
 * undone and explained in a toast, and a valid non-empty price starts the transaction's count
 * task. beforeTextChanged saves the text and cursor that afterTextChanged restores, and lastText
 * marks the watcher's own restore so that the echo it triggers is skipped once.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;
import com.evtanix.plat.android.R;

public class RzrqPriceInputWatcher implements TextWatcher {

    final GuoJinRzrqTransaction transaction;
    /**
     * Cursor position in the price input just before the latest change; it is used to place the
     * cursor after a restore.
     */
    private int selectionStart;
    /**
     * Text written back by a restore. afterTextChanged returns early when it sees this text again,
     * then clears it.
     */
    private String lastText;
    private String currentText;

    public RzrqPriceInputWatcher(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
        this.lastText = null;
        this.currentText = null;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Captured before every edit, including the restore's own setText, so it always describes
        // the most recent change.
        selectionStart = GuoJinRzrqTransaction.getPriceEdit(transaction).getSelectionStart();
        currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newText = s.toString();
        int ssBefore = newText.length();
        StringBuffer sb = new StringBuffer();
        int test = 0;
        int flag = 0;
        if (newText != null) {
            // The restore's setText calls this watcher again with lastText. This check skips that
            // call, so the restored text is not checked again and no count request starts.
            if (newText.equals(lastText)) {
                lastText = null;
                return;
            }
        }
        if (newText != null) {
            // Reject a leading dot or more than one dot
            for (int i = 0; i < newText.length(); i++) {
                if (newText.charAt(i) == '.') {
                    if (i == 0) {
                        sb.append(transaction.getResources().
                                getString(R.string.weituo_price_notice1));
                        flag = 1;
                        break;
                    }
                    test++;
                }
                // test counts the dots seen so far, and a second dot stops the scan. Example:
                // "1.2.3" fails at index 3 and ".5" at index 0; an empty text skips the loop.
                if (test > 1) {
                    sb.append(transaction.getResources().
                            getString(R.string.weituo_price_notice2));
                    flag = 1;
                    break;
                }
            }
            if (flag != 0) {
                // Restore the text from before the invalid change
                lastText = currentText;
                // Example: typing a dot at the end of "1.2" gives "1.2." with ssBefore 4. The
                // restore's setText re-captures selectionStart as 4, and ssAfter is 3, so the
                // cursor goes to 4 - (4 - 3) = 3, the end of "1.2". Math.min keeps it within the
                // text.
                int ssAfter = lastText.length();
                GuoJinRzrqTransaction.getPriceEdit(transaction).setText(lastText);
                Editable editable = GuoJinRzrqTransaction.getPriceEdit(transaction).getText();
                if (editable != null) {
                    Selection.setSelection(editable, Math.min(selectionStart - (ssBefore - ssAfter), editable.toString().length()));
                    GuoJinRzrqTransaction.getPriceEdit(transaction).invalidate();
                    ToastUtil.makeText(transaction.getContext(), sb.toString(), 4000, 0).show();
                }
                return;
            }
            String amount = GuoJinRzrqTransaction.getAmountEdit(transaction).getText().toString();
            // The hint view is hidden when either the price or the amount is empty. The available
            // view is hidden only when the price is empty.
            if ((newText == null) || ("".equals(newText)) || (amount == null)
                    || ("".equals(amount))) {
                GuoJinRzrqTransaction.getHintView(transaction).setVisibility(View.INVISIBLE);
                if ((newText == null) || ("".equals(newText))) {
                    GuoJinRzrqTransaction.getAvailableView(transaction).setVisibility(View.INVISIBLE);
                }
            }
            if (newText == null) {
                return;
            }
            // An empty price ends here without a count request.
            if ("".equals(newText)) {
                return;
            }
            // The CountTask is created lazily once and reused; each valid change calls request on
            // it.
            if (GuoJinRzrqTransaction.getCountTask(this.transaction) == null) {
                GuoJinRzrqTransaction.setCountTask(this.transaction, this.transaction.new CountTask());
            }
            GuoJinRzrqTransaction.getCountTask(this.transaction).request();
        }

    }

}
