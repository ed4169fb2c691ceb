/*
 * Runnable that writes a quote text into the could-buy field, and may also write into the volume
 * field, only while the transaction's need-set-data flag is on.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class PriceFillTask implements Runnable {
	final StockOptionTransaction.ShijiaQuoteReceiver holder;
	final String text;

	public PriceFillTask(StockOptionTransaction.ShijiaQuoteReceiver holder, String closePrice) {
		this.holder = holder;
		this.text = closePrice;
	}

	@Override
	public void run() {
		if (StockOptionTransaction.isNeedSetDataOf(this.holder.transaction)) {
			StockOptionTransaction.getCouldBuyNum(this.holder.transaction).setText(this.text);
			// A pending refresh, which RefreshClickListener sets, is consumed here once: the flag
			// is cleared and the volume field is left as it was.
			if (StockOptionTransaction.isPendingRefreshOf(this.holder.transaction)) {
				StockOptionTransaction.setIsPendingRefresh(this.holder.transaction, false);
			} else {
				boolean isKaiCang = this.holder.transaction.isKaiCangState;
				boolean isRisk = StockOptionTransaction.isRiskFlagSet(this.holder.transaction);
				// Otherwise the volume becomes "1" when isKaiCangState or the risk flag is set. If
				// neither is set, the covered or pingcang flag copies the quote text into it. With
				// none of these flags set, the volume stays unchanged.
				if (isKaiCang || isRisk) {
					StockOptionTransaction.getVolumeEdit(this.holder.transaction).setText("1");
				} else {
					boolean isCovered = StockOptionTransaction.isCoveredFlagSet(this.holder.transaction);
					boolean isClosing = StockOptionTransaction.isPingcangFlagSet(this.holder.transaction);
					if (isCovered || isClosing) {
						StockOptionTransaction.getVolumeEdit(this.holder.transaction).setText(this.text);
					}
				}
			}
		}
	}
}
