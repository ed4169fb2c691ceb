package com.evtanix.optimize;

/** What the own-stock pages tell from a code. */
public class SelfStockUtil {
    /**
     * Whether the code is a fund's: on Shanghai 50xxxx and 51xxxx, on Shenzhen 15xxxx, 16xxxx and
     * 18xxxx.
     */
    public static boolean isFundCode(String code) {
        if (code == null || code.length() != 6) {
            return false;
        }
        String head = code.substring(0, 2);
        return head.equals("50") || head.equals("51") || head.equals("15") || head.equals("16") || head.equals("18");
    }
}
