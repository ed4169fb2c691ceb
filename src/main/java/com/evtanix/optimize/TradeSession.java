package com.evtanix.optimize;

/**
 * The option trading account's part of the session: whether it is signed in, and what the option
 * trading page keeps while it is left (the list it showed and the contract it had).
 */
public class TradeSession {
    private final DataManager dataManager;
    private int pendingPage;
    private ContractInfo pendingStock;

    TradeSession(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public boolean isLoggedIn() {
        return dataManager.isOptionLoggedIn();
    }

    /** The list the page showed when it was left (6 for the orders that can be cancelled). */
    public int getPendingPage() {
        return pendingPage;
    }

    public void setPendingPage(int page) {
        pendingPage = page;
    }

    /** The contract the page had when it was left, or null. */
    public ContractInfo getPendingStock() {
        return pendingStock;
    }

    public void setPendingStock(ContractInfo stock) {
        pendingStock = stock;
    }
}
