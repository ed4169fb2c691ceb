package com.evtanix.optimize;

/**
 * What a K-line chart asks the server for and draws: the period of a candle (5, the day line),
 * how many candles to ask for, and the periods of the moving averages drawn over the candles.
 * {@link #defaultValue} (also read as {@link #defaultCurve}) is the chart pages' setting.
 */
public class ChartConfig {
    /** The day line, as the server's klineperiod counts it. */
    public static final int PERIOD_DAY = 5;

    public static final ChartConfig defaultValue = new ChartConfig(PERIOD_DAY, 120, new int[] {5, 10, 20});
    public static final ChartConfig defaultCurve = defaultValue;

    private final int period;
    private final int klineCount;
    private final int[] maPeriods;

    public ChartConfig(int period, int klineCount, int[] maPeriods) {
        this.period = period;
        this.klineCount = klineCount;
        this.maPeriods = maPeriods;
    }

    public int getPeriod() {
        return period;
    }

    public int getKlineCount() {
        return klineCount;
    }

    public int[] getMaPeriods() {
        return maPeriods;
    }

    /** The request for the stock's candles, as the K-line page of the server reads it. */
    public String buildRequest(String stockCode) {
        return "\r\nstockcode=" + stockCode + "\r\nklinecount=-" + klineCount + "\r\nklineperiod=" + period;
    }
}
