/*
 * Shares a stock on a tap. When the item has both a name and a code, it clears the request
 * sender's stock list, wraps the stock in a ContractInfo with the value 3, and sends request 2205
 * with that as its prepared parameter.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ZTAnalysisPage;

public class ShareClickListener implements View.OnClickListener {

	final ZTAnalysisPage owner;
	final ZTAnalysisPage.StockItem item;

	public ShareClickListener(ZTAnalysisPage owner, ZTAnalysisPage.StockItem item) {
	
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null && item.stockName != null && item.stockCode != null) {
			ContractInfo ci = new ContractInfo(item.stockName, item.stockCode, 3);
			RequestSender.setStockList((StockList) null);
			RequestMessage message_share = new RequestMessage(1, 2205);
			RequestParam param_share = new RequestParam(1, ci);
			param_share.prepare();
			message_share.setParam(param_share);
			RequestSender.executeRequest(message_share);
		}
	}

}
