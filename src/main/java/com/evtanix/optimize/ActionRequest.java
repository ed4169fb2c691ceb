package com.evtanix.optimize;

/**
 * What a page hands the web page it opens: the kind of action, the address, the title, the stock
 * it is about (name and code), whether it is a flagged page, and how it opens.
 */
public class ActionRequest {
    private int actionType;
    private String url;
    private String title;
    private String stockText;
    private boolean flag;
    private int openMode;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStockText() {
        return stockText;
    }

    public void setStockText(String stockText) {
        this.stockText = stockText;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }
}
