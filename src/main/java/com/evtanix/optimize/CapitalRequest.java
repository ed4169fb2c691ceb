package com.evtanix.optimize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Asks the server for the trading account's cash and holdings (frame 2607, page 1806: a table of
 * code 2102, name 2103, volume 36630, cost 36631 and last close 36632, the cash as the extra value
 * 36626), has the page ask the holdings' quotes (page 1307: code 4, price 10), and counts from
 * them the figures the page shows: market value, total assets, profit and loss (at the prices
 * against the costs) and today's (against the last closes).
 */
public class CapitalRequest extends CapitalModule implements DataReceiver {
    public static final int FRAME_ID = 2607;
    public static final int PAGE_ID = 1806;

    public CapitalListener listener;
    private final ArrayList<StockInfo> holdings = new ArrayList<StockInfo>();
    private BigDecimal cash;

    /** Asks for the cash and holdings. */
    public void sendRequest() {
        try {
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceId(this), "");
        } catch (RequestException e) {
            Logger.error("CapitalRequest", "sendRequest: " + e.getMessage());
        }
    }

    @Override
    public void request() {
        sendRequest();
    }

    @Override
    public void receive(DataMessage message) {
        parseData(message);
    }

    /** Takes the capital answer or the holdings' quotes. */
    public synchronized void parseData(DataMessage message) {
        if (!(message instanceof ResponseData) || listener == null) {
            return;
        }
        ResponseData data = (ResponseData) message;
        String[] volumes = data.getColumnData(36630);
        if (volumes != null) {
            holdings.clear();
            String[] codes = data.getColumnData(2102);
            String[] names = data.getColumnData(2103);
            String[] costs = data.getColumnData(36631);
            String[] closes = data.getColumnData(36632);
            for (int i = 0; i < data.getRowCount(); i++) {
                holdings.add(new StockInfo(codes[i], names[i], Integer.parseInt(volumes[i]), costs[i], closes[i]));
            }
            Object cashValue = data.getExtraData(CASH);
            cash = cashValue == null ? BigDecimal.ZERO : new BigDecimal(cashValue.toString());
            if (holdings.isEmpty()) {
                update();
                return;
            }
            StringBuilder codeList = new StringBuilder();
            for (StockInfo stock : holdings) {
                codeList.append(codeList.length() > 0 ? "|" : "").append(stock.code);
            }
            listener.requestHangqing(codeList.toString());
            return;
        }
        String[] codes = data.getColumnData(4);
        String[] prices = data.getColumnData(10);
        if (codes == null || prices == null || cash == null) {
            return;
        }
        for (int i = 0; i < data.getRowCount(); i++) {
            for (StockInfo stock : holdings) {
                if (stock.code.equals(codes[i])) {
                    stock.price = prices[i];
                }
            }
        }
        update();
    }

    /** Counts the figures from the holdings that have their prices, and hands them to the page. */
    private void update() {
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        BigDecimal todayProfit = BigDecimal.ZERO;
        for (StockInfo stock : holdings) {
            if (stock.price == null) {
                continue;
            }
            BigDecimal volume = BigDecimal.valueOf(stock.volume);
            BigDecimal price = new BigDecimal(stock.price);
            marketValue = marketValue.add(price.multiply(volume));
            profit = profit.add(price.subtract(new BigDecimal(stock.cost)).multiply(volume));
            todayProfit = todayProfit.add(price.subtract(new BigDecimal(stock.preClose)).multiply(volume));
        }
        Hashtable<Integer, String> values = new Hashtable<Integer, String>();
        values.put(TOTAL_ASSETS, money(cash.add(marketValue)));
        values.put(PROFIT, money(profit));
        values.put(CASH, money(cash));
        values.put(MARKET_VALUE, money(marketValue));
        values.put(TODAY_PROFIT, money(todayProfit));
        listener.updateCaptialView(values);
        if (listener.isNeedUpdateStockListView()) {
            listener.updateStockListView(new ArrayList<StockInfo>(holdings));
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
