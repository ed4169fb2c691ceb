package com.evtanix.optimize;

import android.os.Handler;

/**
 * Gets the server's answer to a web page's stock search (frame 8001, page 8002, "match_stock="
 * the code), sent when the page asked to open a stock whose name the app did not know. The first
 * stock found (code 4, name 55) goes to the page's handler as {@link StockMessageHandler#OPEN_STOCK},
 * which opens its quote page; an answer without stocks, or an error, opens nothing. The callback
 * takes one answer and then drops its registration.
 */
public class StockQueryCallback implements DataReceiver {
    private final Handler handler;
    private final String stockCode;

    public StockQueryCallback(Handler handler, String stockCode) {
        this.handler = handler;
        this.stockCode = stockCode;
    }

    @Override
    public void receive(DataMessage message) {
        InstanceRegistry.unregister(this);
        if (!(message instanceof ResponseData) || ((ResponseData) message).getRowCount() == 0) {
            Logger.debug("StockQueryCallback", "no stock found for " + stockCode);
            return;
        }
        ResponseData answer = (ResponseData) message;
        ContractInfo stock = new ContractInfo(answer.getColumnData(55)[0], answer.getColumnData(4)[0]);
        handler.sendMessage(handler.obtainMessage(StockMessageHandler.OPEN_STOCK, stock));
    }

    /** The request goes out with the callback ({@code RequestSender.request}); there is no other. */
    @Override
    public void request() {
    }
}
