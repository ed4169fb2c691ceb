package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The trading home's capital: the ids under which it hands the figures to its page, and the page
 * that shows them ({@link CapitalListener}). {@link CapitalRequest} asks for them.
 */
public class CapitalModule {
    /** Total assets, profit and loss, cash, market value. */
    public static final int TOTAL_ASSETS = 36625;
    public static final int PROFIT = 36628;
    public static final int CASH = 36626;
    public static final int MARKET_VALUE = 36627;
    /** The figures in the order the page reads them. */
    public static final int[] CAPITAL_IDS = {TOTAL_ASSETS, PROFIT, CASH, MARKET_VALUE};
    /** The profit or loss of today. */
    public static final int TODAY_PROFIT = 1000000;

    /** The page that shows the capital. */
    public interface CapitalListener {
        /** The holdings with their prices, when the page shows them. */
        void updateStockListView(ArrayList<StockInfo> stockInfoList);

        boolean isNeedUpdateStockListView();

        /** The figures by id ({@link #CAPITAL_IDS}, {@link #TODAY_PROFIT}). */
        void updateCaptialView(Hashtable<Integer, String> mapValues);

        /** Asks the quotes of the codes (joined by '|'); their answer goes back to the module. */
        void requestHangqing(String stockCode);
    }
}
