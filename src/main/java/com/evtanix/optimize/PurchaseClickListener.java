package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.zheshang.NewStockPurchaseInfo;

/**
 * Subscribes to the new issue shown: opens the buy page (frame 2682) with its name and
 * subscription code.
 */
public class PurchaseClickListener implements View.OnClickListener {
    static final int FRAME_BUY = 2682;
    final NewStockPurchaseInfo info;

    public PurchaseClickListener(NewStockPurchaseInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        RequestMessage message = new RequestMessage(1, FRAME_BUY);
        message.setParam(new RuntimeParam(1, new RequestOption(
                NewStockPurchaseInfo.getStockNameTv(info).getText().toString(),
                NewStockPurchaseInfo.getStockCodeTv(info).getText().toString())));
        RequestSender.send(message);
    }
}
