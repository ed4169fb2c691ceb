/*
 * Passes the adapter, the row index and the row holder straight to LoanCheckChangeListener and
 * adds no behaviour of its own.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

/**
 * Another name for {@link LoanCheckChangeListener}.
 */
public class ProductCheckListener extends LoanCheckChangeListener {
    public ProductCheckListener(MicroLoan.ProductAdapter holder, int index, MicroLoan.ProductHolder row) {
        super(holder, index, row);
    }
}
