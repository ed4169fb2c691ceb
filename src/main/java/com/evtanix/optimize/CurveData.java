package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data of one indicator (tech type) as a {@link CurveDataManager} keeps it for the chart it is
 * bound to: its config, the server's answer, the lines made of it, the chart config that draws
 * them, lines computed apart by tech id ({@link CurveBaseFile}), where the data comes from (data
 * sources as in {@link TechConfig}), the last result and error, and the file data id that
 * realtime answers must carry.
 */
public class CurveData {
    private final int techType;
    private final TechConfig config;
    private final List<CurveStuffItem> stuffItems = new CopyOnWriteArrayList<CurveStuffItem>();
    private final HashMap<Integer, CurveBaseFile> baseFiles = new HashMap<Integer, CurveBaseFile>();
    private final Hashtable<Integer, Integer> dataFromMap = new Hashtable<Integer, Integer>();
    private int dataFrom;
    private int mergeDataFrom;
    private int chartId;
    private int chartType;
    private int fileDataId = -1;
    private boolean dataValid;
    private StuffCurveStruct struct;
    private ChartConfig chartConfig;
    private CurveResult result;
    private CurveResult.ErrorInfo errorInfo;

    public CurveData(int techType, TechConfig config, boolean dataValid) {
        this.techType = techType;
        this.config = config;
        this.dataValid = dataValid;
        mergeDataFrom = config != null ? config.getMergeSourceType() : -1;
        setDataFrom(config != null ? config.getSourceType() : 0);
        if (mergeDataFrom != -1) {
            dataFromMap.put(mergeDataFrom, techType);
        }
    }

    public int getTechType() {
        return techType;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    /** Sets the data source; the source maps to this indicator in {@link #getDataFromMap()}. */
    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
        dataFromMap.put(dataFrom, techType);
    }

    /** The source merged in with this one, or -1. */
    public int getMergeDataFrom() {
        return mergeDataFrom;
    }

    /** Merges in the data of another indicator: its source then maps to its tech type. */
    public void mergeFrom(CurveData other) {
        mergeDataFrom = other.getDataFrom();
        dataFromMap.put(mergeDataFrom, other.getTechType());
    }

    /** The tech id to compute or request for each data source. */
    public Hashtable<Integer, Integer> getDataFromMap() {
        return dataFromMap;
    }

    /** Clears the lines, result and error of an earlier request; the answer and files stay. */
    public void reset() {
        stuffItems.clear();
        result = null;
        errorInfo = null;
        dataValid = true;
    }

    public void bindChartId(int chartId) {
        this.chartId = chartId;
    }

    public int getBindChartId() {
        return chartId;
    }

    public void bindChartType(int chartType) {
        this.chartType = chartType;
    }

    public int getBindChartType() {
        return chartType;
    }

    public void putBaseFile(int techId, CurveBaseFile file) {
        baseFiles.put(techId, file);
    }

    public CurveBaseFile getBaseFile(int techId) {
        return baseFiles.get(techId);
    }

    public List<CurveStuffItem> getStuffItems() {
        return stuffItems;
    }

    public List<CurveStuffItem> getItemList() {
        return stuffItems;
    }

    public StuffCurveStruct getStruct() {
        return struct;
    }

    public void setStruct(StuffCurveStruct struct) {
        this.struct = struct;
    }

    public ChartConfig getChartConfig() {
        return chartConfig;
    }

    public void setChartConfig(ChartConfig chartConfig) {
        this.chartConfig = chartConfig;
    }

    public String getTitle() {
        return config != null ? config.getTitle() : null;
    }

    public String getCurveName() {
        return config != null ? config.getName() : null;
    }

    public String getDescription() {
        return config != null ? config.getDescription() : null;
    }

    public int getPrecision() {
        return config != null ? config.getPrecision() : 2;
    }

    public String getUnit() {
        return config != null ? config.getUnit() : null;
    }

    public int[] getColors() {
        return config != null ? config.getColors() : null;
    }

    /** The first point drawn: 0, all points of the lines are in view. */
    public int getStartIndex() {
        return 0;
    }

    /** The last point of the lines, or -1 without lines. */
    public int getEndIndex() {
        int n = 0;
        for (CurveStuffItem item : stuffItems) {
            n = Math.max(n, item.getValues().length);
        }
        return n - 1;
    }

    /** The largest value of the lines other than time from start to end index; 0 without any. */
    public double getMaxValue() {
        return extreme(true);
    }

    public double getMinValue() {
        return extreme(false);
    }

    private double extreme(boolean max) {
        double best = max ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        int start = getStartIndex();
        int end = getEndIndex();
        for (CurveStuffItem item : stuffItems) {
            if (item.getId() == CurveStuffItem.COL_TIME) {
                continue;
            }
            double[] values = item.getValues();
            for (int i = start; i <= end && i < values.length; i++) {
                if (!Double.isNaN(values[i])) {
                    best = max ? Math.max(best, values[i]) : Math.min(best, values[i]);
                }
            }
        }
        return Double.isInfinite(best) ? 0 : best;
    }

    public CurveResult getResult() {
        return result;
    }

    /** Keeps the result; the curve's error, if any, goes with it. */
    public void setResult(CurveResult result) {
        this.result = result;
        if (result != null && result.getErrorInfo() == null) {
            result.setErrorInfo(errorInfo);
        }
    }

    public CurveResult.ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(CurveResult.ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public int getFileDataId() {
        return fileDataId;
    }

    public void setFileDataId(int fileDataId) {
        this.fileDataId = fileDataId;
    }
}
