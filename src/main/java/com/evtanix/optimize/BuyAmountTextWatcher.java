/*
 * Keeps the buy panel's total view in step with the quantity field. After each edit it multiplies
 * the price field's value by the typed quantity, formats the product with the format the panel
 * gives for the price text, prefixes a yuan sign and shows the result.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyAmountTextWatcher implements TextWatcher {
	final RzrqZxFinancingBuy buyPanel;

	public BuyAmountTextWatcher(RzrqZxFinancingBuy panel){
		this.buyPanel = panel;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String amountStr = arg0.toString();
		String priceStr = RzrqZxFinancingBuy.getPriceView(buyPanel).getText().toString();
		// Both fields must be non-empty. Otherwise the total is hidden, so no figure from an
		// earlier edit stays on screen.
		if(amountStr!=null && !"".equals(amountStr) && priceStr!=null &&!"".equals(priceStr)){
			try {
				double price = Double.parseDouble(priceStr);
				// The quantity is parsed as an int, so text such as "12.5" throws and is only
				// logged, leaving the total as it was. For example, price "10.5" and quantity
				// "200" give 2100.0 before formatting.
				double amount = Integer.parseInt(amountStr);
				double listPrice = price*amount;
				String listPriceStr ="￥"+RzrqZxFinancingBuy.getPriceFormat(buyPanel, priceStr).format(listPrice);
				RzrqZxFinancingBuy.getTotalView(buyPanel).setText(listPriceStr);
				if (RzrqZxFinancingBuy.getTotalView(buyPanel).getVisibility() == View.INVISIBLE) {
					RzrqZxFinancingBuy.getTotalView(buyPanel).setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			RzrqZxFinancingBuy.getTotalView(buyPanel).setVisibility(View.INVISIBLE);
		}
	}
}
