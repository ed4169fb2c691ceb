package com.evtanix.optimize;

/**
 * Checks of stock codes as typed.
 */
public class StockCodeUtil {
    /** Whether the text is digits only (and not empty). */
    public static boolean isNumericCode(String code) {
        return code != null && code.matches("\\d+");
    }

    /** Whether the text is a full stock code: six digits. */
    public static boolean isValidCode(String code) {
        return StringUtils.isStockCode(code);
    }
}
