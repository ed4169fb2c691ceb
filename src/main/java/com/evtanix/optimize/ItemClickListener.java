/*
 * Serves two kinds of owner. As a list item listener it passes the tapped position to a
 * WithDrawalsCommon page; as a view click listener built for one finance product it subscribes
 * that product on a FinanceChosenProduct page. The constructor used decides which owner is set,
 * and the other stays null.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.WithDrawalsCommon;
import com.evtanix.android.component.xinan.FinanceChosenProduct;

public class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {

	final WithDrawalsCommon owner;

	public ItemClickListener(WithDrawalsCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onItemSelected(position);
	}

	/**
	 * A row of the chosen finance products: opens the product's page, as its kind has one
	 * ({@link FinanceChosenProduct#subscribeFor}).
	 */
	FinanceChosenProduct financeOwner;
	int position;
	FinanceProduct product;

	public ItemClickListener(FinanceChosenProduct owner, int position, FinanceProduct product) {
		this.owner = null;
		this.financeOwner = owner;
		this.position = position;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		FinanceChosenProduct.subscribeFor(financeOwner, product);
	}
}
