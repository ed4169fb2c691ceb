package com.evtanix.optimize;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Numbers as the money pages show them.
 */
public class NumberUtil {

    /** Two decimals at most, rounded half up, no grouping: 1250.5 gives "1250.5", 3.456 "3.46". */
    public static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(BigDecimal.valueOf(value));
    }
}
