/*
 * Fills a stock's price panel from a quote answer: parseRuntimeParam picks the stock, request asks
 * the server for its quote with the panel registered as receiver, and receive posts the answer's
 * first row to the main thread to fill the name, price and change views. parseRuntimeParam must
 * run before request, since request does nothing without a stock.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/** A stock's price panel: its name, price and change, from the server's quotes (page 1307). */
public class GGDetailPriceTable extends RelativeLayout implements DataReceiver {
    private ContractInfo stock;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GGDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a ContractInfo value replaces the stock; a null or other param keeps the one held
     * before.
     */
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof ContractInfo) {
            stock = (ContractInfo) param.getValue();
        }
    }

    @Override
    public void request() {
        if (stock == null) {
            return;
        }
        try {
            // The panel registers itself so the answer comes back to receive; a RequestException
            // is only logged and the panel stays as it was.
            RequestSender.send(RequestSender.QUOTE_FRAME, RequestSender.QUOTE_PAGE, InstanceRegistry.register(this),
                    "stocklist=" + stock.stockCode);
        } catch (RequestException e) {
            Logger.error("GGDetailPriceTable", e.getMessage());
        }
    }

    @Override
    public void receive(DataMessage message) {
        // Another message type or an answer with no rows leaves the panel untouched, so the [0]
        // reads below always have a row.
        if (!(message instanceof ResponseData) || ((ResponseData) message).getRowCount() == 0) {
            return;
        }
        final ResponseData data = (ResponseData) message;
        // The panel lies in a dialog that may not be attached yet: the main thread's handler runs
        // the update either way.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The colour checks for a leading minus first: "-0.85" gives green, "1.20" parses
                // to 1.2 > 0 and gives red, and "0.00" gives the dark text colour.
                String change = data.getColumnData(34818)[0];
                int color = ThemeUtils.getColor(getContext(), change.startsWith("-") ? R.color.new_green
                        : Double.parseDouble(change) > 0 ? R.color.new_red : R.color.text_dark_color);
                ((TextView) findViewById(R.id.price_name)).setText(data.getColumnData(55)[0] + " " + data.getColumnData(4)[0]);
                TextView price = (TextView) findViewById(R.id.price_value);
                price.setText(data.getColumnData(10)[0]);
                price.setTextColor(color);
                TextView changeView = (TextView) findViewById(R.id.price_change);
                // The change keeps its own sign and gets a percent sign, such as "1.20%", in the
                // same colour as the price.
                changeView.setText(change + "%");
                changeView.setTextColor(color);
            }
        });
    }
}
