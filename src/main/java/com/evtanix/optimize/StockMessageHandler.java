package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.caitong.CTBrowser;

import java.lang.ref.WeakReference;

/**
 * Opens, on the main thread, the quote page of a stock that a web page asked for ({@code openStock}
 * of {@link CTBrowser}): message {@link #OPEN_STOCK} with the {@link ContractInfo} goes to the
 * stock's page (frame {@link #STOCK_FRAME}) while the web page is still there.
 */
public class StockMessageHandler extends Handler {
    public static final int OPEN_STOCK = 1;
    /** The quote page of one stock, opened with the stock as its param (type 1). */
    public static final int STOCK_FRAME = 2205;

    private final WeakReference<CTBrowser> browserRef;

    public StockMessageHandler(CTBrowser browser) {
        super(Looper.getMainLooper());
        browserRef = new WeakReference<CTBrowser>(browser);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != OPEN_STOCK || browserRef.get() == null || !(msg.obj instanceof ContractInfo)) {
            return;
        }
        RequestMessage request = new RequestMessage(1, STOCK_FRAME);
        RequestParam param = new RequestParam(1, msg.obj);
        param.prepare();
        request.setParam(param);
        RequestSender.send(request);
    }
}
