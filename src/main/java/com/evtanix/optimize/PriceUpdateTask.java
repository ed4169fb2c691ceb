/*
 * Runnable that, only while the transaction's need-set-data flag is on, writes a quote text into
 * the could-sale field and may copy it into the volume field.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class PriceUpdateTask implements Runnable {
	final StockOptionTransaction.ChicangQuoteReceiver holder;
	final String text;

	public PriceUpdateTask(StockOptionTransaction.ChicangQuoteReceiver holder, String closePrice) {
		this.holder = holder;
		this.text = closePrice;
	}

	@Override
	public void run() {
		if (StockOptionTransaction.isNeedSetDataOf(this.holder.transaction)) {
			StockOptionTransaction.getCouldSaleNum(this.holder.transaction).setText(this.text);
			// A pending reload, which RefreshClickListener sets, is cleared here and the volume is
			// left alone. Otherwise the text goes into the volume only when the kaicang flag is
			// set and isKaiCangState is false.
			if (StockOptionTransaction.isReloadPendingOf(this.holder.transaction)) {
				StockOptionTransaction.setIsReloadPending(this.holder.transaction, false);
			} else {
				boolean isKaiCang = StockOptionTransaction.isKaicangFlagSet(this.holder.transaction);
				boolean notKaiCangState = !this.holder.transaction.isKaiCangState;
				if (isKaiCang && notKaiCangState) {
					StockOptionTransaction.getVolumeEdit(this.holder.transaction).setText(this.text);
				}
			}
		}
	}
}
