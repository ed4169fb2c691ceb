/*
 * Shows four capital figures of the trading account: total assets, profit and loss, cash and
 * market value. request() asks the capital module for the account's cash and holdings. The module
 * then asks this panel, through requestHangqing, to fetch quotes for a stock code. QuoteRequest
 * fetches those quotes and hands them back to the module, which then calls updateCaptialView with
 * the figures. The page asks again each time it comes to the foreground, and onRemove unregisters
 * both receivers.
 */
package com.evtanix.android.weituo.component.hkstock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.CapitalModule;
import com.evtanix.optimize.CapitalRequest;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StockInfo;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The capital panel of the HK connect holdings page: total assets, profit and loss, cash and
 * market value of the trading account, counted by {@link CapitalRequest} from the account's cash
 * and holdings at their quotes, asked for each time the page is shown.
 */
public class WeiTuoChichangPersonalCapitalHK extends LinearLayout implements ComponentLifecycle,
        CapitalModule.CapitalListener {
    /** The value views in the order of {@link CapitalModule#CAPITAL_IDS}. */
    private static final int[] VALUE_IDS = {R.id.totalasset_value, R.id.yingkui_value_text, R.id.kyje_value,
            R.id.shizhi_value_text};

    /**
     * Works out the figures from the account's data and calls back this panel, which is its
     * listener from the constructor on.
     */
    private final CapitalRequest capital = new CapitalRequest();
    /**
     * Holds the stock code of the quote request last asked for; each new request overwrites it.
     */
    private final QuoteRequest quotes = new QuoteRequest();

    public WeiTuoChichangPersonalCapitalHK(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before any request can be sent, so every callback reaches this panel.
        capital.listener = this;
    }

    /** Asks for the account's cash and holdings; the quotes and the figures follow. */
    public void request() {
        capital.sendRequest();
    }

    public void initTheme() {
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        for (int id : VALUE_IDS) {
            ((TextView) findViewById(id)).setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
        }
    }

    @Override
    public void updateCaptialView(final Hashtable<Integer, String> mapValues) {
        // Posts to the view's queue, so the views are changed only on the thread that owns them.
        post(new Runnable() {
            @Override
            public void run() {
                // VALUE_IDS[i] shows the value keyed by CAPITAL_IDS[i]. A key missing from the map
                // leaves that view's earlier text: a map holding only the second key changes only
                // the profit and loss view.
                for (int i = 0; i < VALUE_IDS.length; i++) {
                    String value = mapValues.get(CapitalModule.CAPITAL_IDS[i]);
                    if (value != null) {
                        ((TextView) findViewById(VALUE_IDS[i])).setText(value);
                    }
                }
            }
        });
    }

    @Override
    public void requestHangqing(String stockCode) {
        // Set first, because request() reads the code when it builds the message.
        quotes.stockCode = stockCode;
        quotes.request();
    }

    @Override
    public void updateStockListView(ArrayList<StockInfo> stockInfoList) {
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }

    @Override
    public void onForeground() {
        // Each showing of the page asks for fresh figures.
        request();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(capital);
        InstanceRegistry.unregister(quotes);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /** The holdings' quotes, handed back to the capital module. */
    private class QuoteRequest implements DataReceiver {
        String stockCode;

        @Override
        public void request() {
            try {
                // Sent under this receiver's instance id, so the answer comes back to its
                // receive().
                RequestSender.sendStockRequest(RequestSender.QUOTE_FRAME, RequestSender.QUOTE_PAGE,
                        InstanceRegistry.getInstanceId(this), stockCode, true, false);
            } catch (RequestException e) {
                // A failed send is only logged, and the figures shown stay as they were.
                Logger.error("WeiTuoChichangPersonalCapitalHK", e.getMessage());
            }
        }

        @Override
        public void receive(DataMessage message) {
            // The quotes go back to the capital module, which works out the figures and calls
            // updateCaptialView.
            capital.parseData(message);
        }
    }
}
