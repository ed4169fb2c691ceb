/*
 * Submits a stock comment on a tap. A stock with a missing or blank name or code, or an empty
 * input, stops the submit; otherwise request 2221 is sent with the stock's name and code and
 * request type 4081.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.ZTAnalysisPage;

public class SubmitClickListener implements View.OnClickListener {

	final ZTAnalysisPage owner;
	final ZTAnalysisPage.StockInfo info;
	final TextView inputView;

	public SubmitClickListener(ZTAnalysisPage owner, ZTAnalysisPage.StockInfo info, TextView inputView) {
	
		this.owner = owner;
		this.info = info;
		this.inputView = inputView;
	}

	@Override
	public void onClick(View v) {
		// Blank means empty after trim, so a code of only spaces is rejected.
		if (info == null || info.stockCode == null || "".equals(info.stockCode.trim())
				|| info.stockName == null || "".equals(info.stockName.trim())){
			return;
		}
		final String comment = inputView.getText().toString();
		// The input is not trimmed, so a comment of only spaces passes this check.
		if (comment == null || "".equals(comment)){
			return;
		}
		
		RequestMessage rm = new RequestMessage(1, 2221);
		StockRequestPayload stockRequestNode = new StockRequestPayload(info.stockName, info.stockCode);
		stockRequestNode.setRequestType(4081);
		RequestParam requestParam = new RequestParam(1, stockRequestNode);
		requestParam.prepare();
		rm.setParam(requestParam);
		RequestSender.executeRequest(rm);
	}
}
