package com.evtanix.optimize;

/** The title of a landscape chart page: the stock's name and code. */
public class TextLabelView extends AxisLineView {

    public TextLabelView() {
        textSize = 18;
    }

    /** The name and code of the page's stock; the name of the server's data when the page has no name. */
    @Override
    public String getText() {
        if (host == null || host.getStock() == null) {
            return "";
        }
        ContractInfo stock = host.getStock();
        String name = stock.stockName;
        if ((name == null || name.length() == 0) && host.getSeries() != null) {
            name = host.getSeries().name;
        }
        return (name == null ? "" : name + " ") + stock.stockCode;
    }
}
