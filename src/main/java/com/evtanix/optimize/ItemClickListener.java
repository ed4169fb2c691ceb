package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.xinan.FinanceChosenProduct;

/**
 * A row of the chosen finance products: opens the product's page, as its kind has one
 * ({@link FinanceChosenProduct#subscribeFor}).
 */
public class ItemClickListener implements View.OnClickListener {

	final FinanceChosenProduct owner;
	final int position;
	final FinanceProduct product;

	public ItemClickListener(FinanceChosenProduct owner, int position, FinanceProduct product) {
		this.owner = owner;
		this.position = position;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		FinanceChosenProduct.subscribeFor(owner, product);
	}
}
