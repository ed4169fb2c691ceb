package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.ArrayList;
import java.util.List;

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

    /*
     * As the config of one indicator's curve ({@link CurveDataManager}): the answer its lines were
     * parsed from (base), the signal answer laid over them, the strategy's stocks, and how the
     * curve is drawn (trial, price adjustment, refresh mode, a stock option).
     */
    private int techType = -1;
    private CurveContext context;
    private StuffCurveStruct baseStruct;
    private StuffCurveStruct sourceStruct;
    private StuffCurveStruct signalStruct;
    private ArrayList<String> stockCodes;
    private ArrayList<String> stockNames;
    private boolean strategyMode;
    private boolean trial;
    private int quanStatus;
    private int refreshMode;
    public boolean isStockOption;

    /** The config of an indicator's curve, with the day line's K-line settings. */
    public ChartConfig(int techType, CurveContext context) {
        this(PERIOD_DAY, 120, new int[] {5, 10, 20});
        this.techType = techType;
        this.context = context;
    }

    public int getTechType() {
        return techType;
    }

    /** Copies what a curve's config keeps between answers into the new config. */
    public static void copyConfig(ChartConfig from, ChartConfig to) {
        to.baseStruct = from.baseStruct;
        to.sourceStruct = from.sourceStruct;
        to.signalStruct = from.signalStruct;
        to.stockCodes = from.stockCodes;
        to.stockNames = from.stockNames;
        to.strategyMode = from.strategyMode;
        to.trial = from.trial;
        to.quanStatus = from.quanStatus;
        to.refreshMode = from.refreshMode;
        to.isStockOption = from.isStockOption;
    }

    /** Makes the lines of the answer's columns, which becomes the base answer. */
    public void parseData(StuffCurveStruct struct, List<CurveStuffItem> items) {
        baseStruct = struct;
        CurveStuffItem.parse(struct, items);
    }

    /** Lays the signal answer over the lines ({@link CurveStuffItem#addSignals}). */
    public void applySignalData(StuffCurveStruct signal, List<CurveStuffItem> items) {
        signalStruct = signal;
        if (signal != null) {
            CurveStuffItem.addSignals(signal, items);
        }
    }

    /** Adds a realtime answer's points to the lines. */
    public void appendRealData(StuffCurveStruct struct, List<CurveStuffItem> items) {
        CurveStuffItem.appendRealtime(struct, items);
    }

    /** Adds the lines computed apart ({@link CurveBaseFile#getData()}). */
    public void setBaseFileData(List<CurveStuffItem> items, java.util.Map<String, double[]> data) {
        if (data != null) {
            CurveStuffItem.addLines(data, items);
        }
    }

    /** Marks the lines other than time static: realtime points do not change them. */
    public void initStaticItems(List<CurveStuffItem> items) {
        for (CurveStuffItem item : items) {
            item.setStatic(item.getId() != CurveStuffItem.COL_TIME);
        }
    }

    public StuffCurveStruct getBaseStruct() {
        return baseStruct;
    }

    public void setSourceStruct(StuffCurveStruct struct) {
        sourceStruct = struct;
    }

    public StuffCurveStruct getSignalStruct() {
        return signalStruct;
    }

    public void setSignalStruct(StuffCurveStruct struct) {
        signalStruct = struct;
    }

    public void setStockList(ArrayList<String> codes, ArrayList<String> names) {
        stockCodes = codes;
        stockNames = names;
    }

    public void setStrategyMode(boolean strategyMode) {
        this.strategyMode = strategyMode;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setQuanStatus(int quanStatus) {
        this.quanStatus = quanStatus;
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    /** The request for the stock's candles, as the K-line page of the server reads it. */
    public String buildRequest(String stockCode) {
        return "\r\nstockcode=" + stockCode + "\r\nklinecount=-" + klineCount + "\r\nklineperiod=" + period;
    }
}
