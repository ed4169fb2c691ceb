package com.evtanix.optimize;

import java.util.ArrayList;

/**
 * Another name for {@link RequestSender}, with what the curve requests add: the five-minute curve
 * cache ({@link NetRequestManager}), the market of the stock shown, whether realtime answers skip
 * their file id check, and batches of requests that a thread queues and then sends together.
 */
public class RequestCenter extends RequestSender {
    private static final NetRequestManager netRequestManager = new NetRequestManager();
    private static final ThreadLocal<ArrayList<Object[]>> batch = new ThreadLocal<ArrayList<Object[]>>();
    private static volatile boolean skipPackageCheck;

    public static NetRequestManager getNetRequestManager() {
        return netRequestManager;
    }

    /** The market id ({@link #getMarketId(String)}) of the stock chosen in the stock list, or "". */
    public static String getCurrentMarket() {
        StockList list = getStockList();
        if (list == null || list.getSelectedIndex() < 0 || list.getSelectedIndex() >= list.size()) {
            return "";
        }
        ContractInfo contract = list.getContract(list.getSelectedIndex());
        return contract != null ? getMarketId(contract.stockCode) : "";
    }

    /** Whether realtime curve answers are taken without checking their file data id. */
    public static boolean isSkipPackageCheck() {
        return skipPackageCheck;
    }

    public static void setSkipPackageCheck(boolean skip) {
        skipPackageCheck = skip;
    }

    /** Opens a batch on this thread; requests left of an earlier batch go first. */
    public static void startRequestBatch() {
        flush(false);
        batch.set(new ArrayList<Object[]>());
    }

    /** Queues the request in this thread's open batch, or sends it when none is open. */
    public static void sendBatchRequest(int frameId, int pageId, int instanceId, String request) {
        ArrayList<Object[]> queue = batch.get();
        if (queue != null) {
            queue.add(new Object[] {frameId, pageId, instanceId, request});
        } else {
            send(frameId, pageId, instanceId, request);
        }
    }

    /** Sends the batch's requests in their order (in the background or not) and closes it. */
    public static void commitRequestBatch(boolean background, int sessionId) {
        Logger.debug("RequestCenter", "commitRequestBatch: session " + sessionId);
        flush(background);
    }

    private static void flush(boolean background) {
        ArrayList<Object[]> queue = batch.get();
        batch.remove();
        if (queue != null) {
            for (Object[] r : queue) {
                send((Integer) r[0], (Integer) r[1], (Integer) r[2], (String) r[3], background, false);
            }
        }
    }
}
