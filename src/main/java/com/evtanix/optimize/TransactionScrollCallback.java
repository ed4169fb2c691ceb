/*
 * Mode listener that scrolls the transaction's all-view by the scroll offset on entering scroll
 * type 1 or 2, and by the negated offset on exiting. Enter and exit must pair up with the same
 * offset for the view to return to its place. A null all-view makes both calls return at once.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class TransactionScrollCallback implements Transaction.ModeListener {
	final StockOptionTransaction transaction;

	public TransactionScrollCallback(StockOptionTransaction tx) {
		this.transaction = tx;
	}

	@Override
	public void onEnterMode(int scrollType) {
		if (StockOptionTransaction.getAllView(this.transaction) == null)
			return;
		// The step count is set from the container's move Y on every enter, before the type check,
		// so other scroll types still update it; exit does not touch it.
		StockOptionTransaction
				.setStepCount(this.transaction,
						StockOptionTransaction.getContainerMoveYOf(this.transaction));
		switch (scrollType) {
		case 1:
			// Only a positive offset scrolls. A zero or negative offset leaves the view where it
			// is.
			if (StockOptionTransaction.getScrollOffsetOf(this.transaction) > 0) {
				StockOptionTransaction.getAllView(this.transaction).scrollBy(
						this.transaction.getLeft(), StockOptionTransaction.getScrollOffsetOf(this.transaction));
			}
			break;
		case 2:
			if (StockOptionTransaction.getScrollOffsetOf(this.transaction) > 0) {
				StockOptionTransaction.getAllView(this.transaction).scrollBy(
						this.transaction.getLeft(), StockOptionTransaction.getScrollOffsetOf(this.transaction));
			}
			break;
		}
	}

	@Override
	public void onExitMode(int scrollType) {
		if (StockOptionTransaction.getAllView(this.transaction) == null)
			return;
		switch (scrollType) {
		case 1:
			if (StockOptionTransaction.getScrollOffsetOf(this.transaction) > 0) {
				// Example: an offset of 120 scrolls by 120 on enter and by -120 here, provided the
				// offset has not changed in between.
				StockOptionTransaction.getAllView(this.transaction).scrollBy(
						this.transaction.getLeft(), -StockOptionTransaction.getScrollOffsetOf(this.transaction));
			}
			break;
		case 2:
			if (StockOptionTransaction.getScrollOffsetOf(this.transaction) > 0) {
				StockOptionTransaction.getAllView(this.transaction).scrollBy(
						this.transaction.getLeft(), -StockOptionTransaction.getScrollOffsetOf(this.transaction));
			}
			break;
		}
	}
}
