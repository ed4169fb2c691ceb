package com.evtanix.optimize;

/**
 * The option contract a page hands to the option trading page (the value of a type-49 param):
 * the page keeps it to go on with once the option account is signed in.
 */
public class QqhySelection extends ContractInfo {
    public final String contractCode;

    public QqhySelection(String contractCode) {
        this.contractCode = contractCode;
    }

    /** The contract's strike price and expiry as the contract chooser gives them. */
    private String strikePrice;
    private String expireDate;
    /** The contract's last day, as the exchange gives it. */
    public String contractExpireDate;

    /** A contract chosen on the option trading page (its list or its chooser): name and code. */
    public QqhySelection(String name, String code) {
        super(name, code);
        this.contractCode = code;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /** "C" for a call (认购, 购 in its name), "P" for a put (认沽, 沽), "" when the name says neither. */
    public String getOptionType() {
        if (name == null) {
            return "";
        }
        return name.contains("购") ? "C" : name.contains("沽") ? "P" : "";
    }
}
