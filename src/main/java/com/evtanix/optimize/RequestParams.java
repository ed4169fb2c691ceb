package com.evtanix.optimize;

import java.util.HashMap;

/**
 * What a chart asks a {@link CurveDataManager} for: the chart (id and type), the indicator (tech
 * id) and whether it is drawn on the main unit (the price part) or a sub unit, with the request's
 * params ("stockcode", "period", "quan", "klinecount", "date") and extras (such as "ggqq", a
 * stock option).
 */
public class RequestParams {
    private int chartId;
    private int chartType;
    private int techId;
    private boolean main;
    private boolean notifySkipped;
    private boolean added;
    private HashMap<String, String> params = new HashMap<String, String>();
    private HashMap<String, Object> extras = new HashMap<String, Object>();

    public int getChartId() {
        return chartId;
    }

    public void setChartId(int chartId) {
        this.chartId = chartId;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    /** Never null. */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    /** Never null. */
    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras != null ? extras : new HashMap<String, Object>();
    }

    /** Whether the chart is not told which indicators already have data. */
    public boolean isNotifySkipped() {
        return notifySkipped;
    }

    public void setNotifySkipped(boolean notifySkipped) {
        this.notifySkipped = notifySkipped;
    }

    /** Called once the manager took the params into its requests. */
    public void onAdded() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }
}
