package com.evtanix.optimize;

/**
 * The kinds of finance product the Xinan product list offers, each by the code the list service
 * gives a product as its id: funds (JJ), Xinan's own finance products (XNLC), trust products
 * (XTLC) and bank finance products (YHLC).
 */
public enum ProductType {
    JJ(1),
    XNLC(2),
    XTLC(3),
    YHLC(4);

    private final int code;

    ProductType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The kind of the code, or null for a code that names none. */
    public static ProductType fromCode(int code) {
        for (ProductType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /** Whether the product id (a code as text) is the kind's code. */
    public static boolean matches(ProductType type, String productId) {
        return type != null && productId != null && String.valueOf(type.code).equals(productId.trim());
    }
}
