package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.hangqing.GuzhiPage;

/** A tap on a cell of the valuation page's grid: opens the quote page of the cell's security. */
public class CellClickListener implements View.OnClickListener {
    final GuzhiPage.GuzhiAdapter adapter;
    private final String name;
    private final String code;

    public CellClickListener(GuzhiPage.GuzhiAdapter adapter, String name, String code) {
        this.adapter = adapter;
        this.name = name;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        StockRequest request = new StockRequest(1, 2205, (byte) 1);
        RequestParam param = new RequestParam(1, new ContractInfo(name, code));
        param.prepare();
        request.setParam(param);
        RequestSender.send(request);
    }
}
