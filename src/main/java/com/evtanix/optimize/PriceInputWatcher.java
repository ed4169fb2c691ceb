/*
 * Text watcher on the transaction's price field. It rejects a leading dot or a second dot by
 * restoring the pre-edit text and showing a toast; any other real change asks the transaction to
 * subscribe to the new price. beforeTextChanged records the cursor and old text that
 * afterTextChanged relies on.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.plat.android.R;

public class PriceInputWatcher implements TextWatcher {
	final StockOptionTransaction transaction;
	private int selectionStart;
	private String lastValidText;
	private String previousText;

	public PriceInputWatcher(StockOptionTransaction tx) {
		this.transaction = tx;
		this.lastValidText = null;
		this.previousText = null;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		this.selectionStart = StockOptionTransaction.getPriceEdit(this.transaction).getSelectionStart();
		this.previousText = text.toString();
	}

	@Override
	public void afterTextChanged(Editable text) {
		String inputText = text.toString();
		int originalLength = inputText.length();
		StringBuffer errorMsg = new StringBuffer();
		// lastValidText is non-null only while a rejected edit is being undone. setText calls this
		// watcher again, and this check ends that nested call.
		if (inputText == null || inputText.equals(this.lastValidText))
			return;
		// A leading dot or more than one dot is rejected and the previous text restored
		boolean containsInvalidDot = false;
		int dotCount = 0;
		for (int i = 0; i < inputText.length(); i++) {
			if (inputText.charAt(i) == '.') {
				if (i == 0) {
					errorMsg.append(transaction.getResources().getString(R.string.weituo_price_notice1));
					containsInvalidDot = true;
					break;
				}
				dotCount++;
			}
			// The dot count is checked after each character, so in "1.2.3" the dot at index 3
			// stops the scan. The break means only one notice is added.
			if (dotCount > 1) {
				errorMsg.append(transaction.getResources().getString(R.string.weituo_price_notice2));
				containsInvalidDot = true;
				break;
			}
		}
		if (containsInvalidDot) {
			this.lastValidText = this.previousText;
			int validLength = this.lastValidText.length();
			StockOptionTransaction.getPriceEdit(this.transaction).setText(this.lastValidText);
			this.lastValidText = null;
			Editable modifiedText = StockOptionTransaction.getPriceEdit(this.transaction).getText();
			if (modifiedText != null) {
				int cursorPos = this.selectionStart;
				int diff = originalLength - validLength;
				// Example: with a cursor of 4, a rejected 4-character text and a restored
				// 3-character one, the cursor goes to min(4 - 1, 3) = 3. The min keeps the cursor
				// inside the restored text.
				Selection.setSelection(modifiedText, Math.min(cursorPos - diff, modifiedText.toString().length()));
				StockOptionTransaction.getPriceEdit(this.transaction).invalidate();
				CustomToast.makeText(this.transaction.getContext(), errorMsg.toString(), 4000, 0).show();
			}
		} else if (!"".equals(inputText) && !inputText.equals(this.previousText)) {
			// Empty text, and text equal to the pre-edit text, send no subscription.
			StockOptionTransaction.sendPriceSubscribeOf(this.transaction);
		}
	}
}
