package com.evtanix.optimize;

/**
 * The K-line settings the user last chose: the period (5, the day line) and the price
 * adjustment ("quan", 10 the default), which requests without their own use.
 */
public class RuntimeDataConfig {
    private volatile int localPeriod = ChartConfig.PERIOD_DAY;
    private volatile int localQuan = 10;

    public int getLocalPeriod() {
        return localPeriod;
    }

    public void setLocalPeriod(int period) {
        localPeriod = period;
    }

    public int getLocalQuan() {
        return localQuan;
    }

    public void setLocalQuan(int quan) {
        localQuan = quan;
    }
}
