/*
 * Opens an analysis entry for a stock when tapped. Entries of type pdf send request 2265 with a
 * PdfInfo holding the file url, title and publish time; entries of type news send request 2209
 * with share info. A null entry, stock, stock code or stock name stops the tap, and other entry
 * types do nothing.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ZTAnalysisPage;

public class ItemActionClickListener implements View.OnClickListener {

	final ZTAnalysisPage owner;
	final ZTAnalysisPage.AnalysisEntry entry;
	final ZTAnalysisPage.StockItem stock;

	public ItemActionClickListener(ZTAnalysisPage owner, ZTAnalysisPage.AnalysisEntry entry, ZTAnalysisPage.StockItem stock) {
	
		this.owner = owner;
		this.entry = entry;
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		if (entry == null || stock == null || stock.stockCode == null
				|| stock.stockName == null) {
			return;
		}
		if ("pdf".equals(entry.type)) {
			PdfInfo pdfInfo = new PdfInfo();
			pdfInfo.fileUrl = entry.pdfUrl;
			pdfInfo.title = entry.title;
			pdfInfo.publishTime = entry.publishTime;
			RequestBase message = new RequestMessage(
					1, 2265);
			RequestParam param = new RequestParam(
					42, pdfInfo);
			message.setParam(param);
			RequestSender.executeRequest(message);

		} else if ("news".equals(entry.type)) {
			NewsShareInfo shareInfo = new NewsShareInfo();
			shareInfo.setUrl(entry.newsUrl);
			// For example name X, code 600000 and title T give the share title "X 600000 T".
			shareInfo.setTitle(stock.stockName + " " + stock.stockCode + " "
					+ entry.title);
			RequestBase message = new RequestMessage(
					1, 2209);
			RequestParam param = new RequestParam(
					37, null);
			param.setExtraData(shareInfo);
			message.setParam(param);
			RequestSender.executeRequest(message);
		}
	}
}
