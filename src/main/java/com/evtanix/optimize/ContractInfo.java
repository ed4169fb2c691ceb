package com.evtanix.optimize;

/**
 * One security (stock, fund, bond, financial product...) as pages hand it to each other: its
 * name, code, the pinyin initials of its name and its market; a product also has the code of the
 * company that issues it and the extra data the product carries.
 * <p>
 * The trade and F10 pages read the name and code as {@link #stockName} and {@link #stockCode}, the
 * product pages the code as {@link #productCode}; the constructors set them with {@link #name} and
 * {@link #code}.
 */
public class ContractInfo {
    public String name;
    public String code;
    public String stockName;
    public String stockCode;
    public String productCode;
    public String pinyin;
    /** The market the security trades on. */
    public String market;
    /** The market as the holdings tables give it (data id 2121). */
    public String marketType;
    /** The company that issues a product. */
    public String companyCode;
    /** What else a product carries for the pages that sign or buy it. */
    public Object extra;
    /** How much of it the trading account may buy, as the trade page last heard (null before). */
    public String buyableVolume;

    public ContractInfo() {
    }

    public ContractInfo(String name, String code) {
        this.name = name;
        this.code = code;
        this.stockName = name;
        this.stockCode = code;
        this.productCode = code;
    }

    /** A security with its market as a number (as the quote pages number markets). */
    public ContractInfo(String name, String code, int market) {
        this(name, code);
        this.market = String.valueOf(market);
    }

    /** A product with the company that issues it. */
    public ContractInfo(String name, String code, String companyCode) {
        this(name, code);
        this.companyCode = companyCode;
    }
}
