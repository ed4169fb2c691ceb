package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestOption;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

/**
 * The five-level quote of a trade page's stock: the five asks above the five bids, each row its
 * level's name, price and volume, from the server's five-level quote
 * ({@link RequestSender#FIVE_LEVEL_PAGE}). Once asked for ({@link #request()}) it is asked again
 * every {@link #REFRESH_MILLIS} until stopped. A tap on a row hands its price to the listeners.
 */
public class StockWDMMView extends LinearLayout implements DataReceiver {
    /** The page's thread, where the answers are shown (attached yet or not). */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** How often the quote is asked again while it is shown. */
    public static final long REFRESH_MILLIS = 5000;
    static final int LEVELS = 10;

    /** Told of the price of the row tapped. */
    public interface OnPriceSelectListener {
        void notifySelectPrice(String price);
    }

    /** Other names for {@link OnPriceSelectListener}. */
    public interface StockWDMMSelectChangeListener extends OnPriceSelectListener {
    }

    public interface Listener extends OnPriceSelectListener {
    }

    public interface PriceSelectListener extends OnPriceSelectListener {
    }

    public interface SelectChangeListener extends OnPriceSelectListener {
    }

    private final TextView[][] cells = new TextView[LEVELS][3];
    private final java.util.List<OnPriceSelectListener> listeners = new java.util.ArrayList<OnPriceSelectListener>();
    private ContractInfo stock;
    private int frameId = RequestSender.QUOTE_FRAME;
    private boolean needSetData = true;
    private boolean realtime;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (realtime) {
                request();
            }
        }
    };

    public StockWDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < LEVELS; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[i][j] = cell;
            }
            final int level = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String price = cells[level][1].getText().toString();
                    for (OnPriceSelectListener l : new java.util.ArrayList<OnPriceSelectListener>(listeners)) {
                        l.notifySelectPrice(price);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addStockWDMMSelectChangeListner(OnPriceSelectListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStockWDMMSelectChangeListner(OnPriceSelectListener listener) {
        listeners.remove(listener);
    }

    /** The stock whose quote is shown. */
    public void setStockInfo(ContractInfo stock) {
        this.stock = stock;
    }

    public void setStockInfo(RequestOption stock) {
        setStockInfo(stock == null ? null : new ContractInfo(stock.stockName, stock.stockCode));
    }

    /** The frame the quote is asked for under. */
    public void setFrameid(int frameId) {
        this.frameId = frameId;
    }

    /** Whether the answers fill the rows (off, the rows keep what they show). */
    public void setIsNeedSetData(boolean needSetData) {
        this.needSetData = needSetData;
    }

    /** Asks for the stock's quote, and again every {@link #REFRESH_MILLIS} until stopped. */
    public void request() {
        removeCallbacks(refresh);
        if (stock == null || stock.stockCode == null) {
            return;
        }
        realtime = true;
        try {
            RequestSender.send(frameId, RequestSender.FIVE_LEVEL_PAGE, InstanceRegistry.register(this),
                    "stockcode=" + stock.stockCode);
        } catch (RequestException e) {
            Logger.error("StockWDMMView", e.getMessage());
        }
        postDelayed(refresh, REFRESH_MILLIS);
    }

    public void addRequestToRealdataBuff() {
        request();
    }

    /** Stops asking for the quote again. */
    public void requestStopRealTimeData() {
        realtime = false;
        removeCallbacks(refresh);
    }

    @Override
    public void receive(DataMessage message) {
        if (!(message instanceof ResponseData) || !needSetData) {
            return;
        }
        final ResponseData table = (ResponseData) message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String[] names = table.getColumnData(34339);
                String[] prices = table.getColumnData(10);
                String[] volumes = table.getColumnData(13);
                for (int i = 0; i < LEVELS && i < table.getRowCount(); i++) {
                    cells[i][0].setText(names[i]);
                    cells[i][1].setText(prices[i]);
                    cells[i][2].setText(volumes[i]);
                }
            }
        });
    }

    /** Empties the rows. */
    public void clearData() {
        for (TextView[] row : cells) {
            for (TextView cell : row) {
                cell.setText("");
            }
        }
    }

    /** Stops and lets go of the answers. */
    public void onRemove() {
        requestStopRealTimeData();
        listeners.clear();
        InstanceRegistry.unregister(this);
    }
}
