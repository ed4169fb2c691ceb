package com.evtanix.optimize;

/**
 * A request to open a stock's page (such as the quote page, frame 2205) with the stock that its
 * param holds (a {@link RequestParam} of a {@link ContractInfo}). The kind byte (1 for a stock)
 * is not used by the page table.
 */
public class StockRequest extends RequestMessage {
    public StockRequest(int type, int frameId, byte kind) {
        super(type, frameId);
    }
}
