/*
 * Holds what a chart draws for one curve as plain fields, each with a getter and setter and no
 * checks, so a null, false or 0 only means the field was never set. A result made with the error
 * constructor has nothing else set. CurveData.setResult gives a result without an error the
 * curve's own error, so one result can carry both lines and an error.
 */
package com.evtanix.optimize;

import java.util.List;

/**
 * What a chart draws of one curve: its chart config and lines, titles, value range and visible
 * points, whether it replaces the chart's data (full refresh) or adds to it, whether more candles
 * are wanted, or the error to show instead.
 */
public class CurveResult {
    /** An error of a curve: code 0 a strategy's, 2 an indicator's; with its message. */
    public static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private ChartConfig config;
    private String title;
    private String curveName;
    private String description;
    /**
     * Kept by reference: setItemList stores the list it is given, so later changes to that list
     * show here.
     */
    private List<CurveStuffItem> itemList;
    private int techType;
    /**
     * Stays 0 unless set, not the 2 that CurveData gives a curve without a config.
     */
    private int precision;
    /**
     * Both bounds stay 0 until set; CurveData's extremes are also 0 when its lines hold no number,
     * so a range of 0 to 0 can mean no data.
     */
    private double maxValue;
    private double minValue;
    /**
     * Inclusive indexes: CurveData gives 0 and the longest line's length minus one, so lines of
     * three points give 0 to 2, and no lines give 0 to -1.
     */
    private int startIndex;
    private int endIndex;
    private String unit;
    private int[] colors;
    /**
     * False by default, so a result whose refresh is never set adds to the chart's data rather
     * than replacing it.
     */
    private boolean fullRefresh;
    private boolean needMoreKline;
    private ErrorInfo errorInfo;

    public CurveResult() {
    }

    /**
     * Builds an error-only result: config, titles, lines and colors stay null and every number
     * stays 0.
     */
    public CurveResult(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ChartConfig getConfig() {
        return config;
    }

    public void setConfig(ChartConfig config) {
        this.config = config;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurveName() {
        return curveName;
    }

    public void setCurveName(String curveName) {
        this.curveName = curveName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CurveStuffItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<CurveStuffItem> itemList) {
        this.itemList = itemList;
    }

    public int getTechType() {
        return techType;
    }

    public void setTechType(int techType) {
        this.techType = techType;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public void setFullRefresh(boolean fullRefresh) {
        this.fullRefresh = fullRefresh;
    }

    public boolean isNeedMoreKline() {
        return needMoreKline;
    }

    public void setNeedMoreKline(boolean needMoreKline) {
        this.needMoreKline = needMoreKline;
    }

    /** The error to show instead of the lines, or null. */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * Replaces any earlier error; CurveData.setResult calls this only when the result has none, so
     * an error set before that call is kept.
     */
    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
