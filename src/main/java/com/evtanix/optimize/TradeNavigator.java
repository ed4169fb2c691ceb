package com.evtanix.optimize;

/**
 * Opens a stock's quote page (frame {@link #STOCK_PAGE_FRAME}) from a page that knows the
 * stock's code (and maybe its name).
 */
public class TradeNavigator {
    /** The quote page of one stock. */
    public static final int STOCK_PAGE_FRAME = 2205;

    /** Opens the quote page of the stock; the name may be empty. */
    public static void gotoStockPage(String stockCode, String stockName) {
        StockRequest request = new StockRequest(1, STOCK_PAGE_FRAME, (byte) 1);
        RequestParam param = new RequestParam(1, new ContractInfo(stockName, stockCode));
        param.prepare();
        request.setParam(param);
        RequestSender.send(request);
    }

    /**
     * The page id that a client address opens (its "webid=" param, e.g.
     * "client.html?action=ymtz^webid=2602"), or null when it names none.
     */
    public static String getPageId(String url) {
        int start = url == null ? -1 : url.indexOf("webid=");
        if (start < 0) {
            return null;
        }
        start += "webid=".length();
        int end = start;
        while (end < url.length() && Character.isDigit(url.charAt(end))) {
            end++;
        }
        return end > start ? url.substring(start, end) : null;
    }
}
