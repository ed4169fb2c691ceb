package com.evtanix.optimize;

/**
 * The stocks of the table a stock page was opened from, by name and code, and the one chosen: the
 * stock pages go through it to the stock before or after ({@link RequestSender#setStockList}).
 */
public class StockList {
    private StringList nameList = new StringList();
    private StringList codeList = new StringList();
    private int selectedIndex;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setNameList(StringList names) {
        nameList = names;
    }

    public void setCodeList(StringList codes) {
        codeList = codes;
    }

    public int size() {
        return codeList.size();
    }

    /** The stock at the index, as the stock pages take it. */
    public ContractInfo getContract(int index) {
        return new ContractInfo(index < nameList.size() ? nameList.getItem(index) : null, codeList.getItem(index));
    }
}
