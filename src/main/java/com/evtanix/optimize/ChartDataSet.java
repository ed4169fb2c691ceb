/*
 * Serializable holder for a chart's type, level, label, version and market type, plus an ordered
 * list of series maps keyed by integer; maps are added with addSeriesMap and read back by
 * position.
 */
package com.evtanix.optimize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartDataSet implements Serializable {
    private int type;
    private int level;
    private String label;
    private int version;
    private int marketType;
    /**
     * Starts empty with room for two maps, and the position used by getSeriesMap is the order of
     * addSeriesMap calls; serializing needs the CurveItem values to be serializable too.
     */
    private List<HashMap<Integer, CurveItem>> seriesMaps = new ArrayList<HashMap<Integer, CurveItem>>(2);
    
    public int getType() {
        return type;
    }
    
    public int getLevel() {
        return level;
    }
    
    public String getLabel() {
        return label;
    }
    
    public int getVersion() {
        return version;
    }
    
    public HashMap<Integer, CurveItem> getSeriesMap(int i) {
        // Throws IndexOutOfBoundsException when fewer than i + 1 maps were added, e.g. index 1
        // after a single add.
        return seriesMaps.get(i);
    }
    
    public void addSeriesMap(HashMap<Integer, CurveItem> map) {
        seriesMaps.add(map);
    }
    
    /** The frame id the chart's requests go under. */
    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    /**
     * The indicators of slot 0 (main unit) or 1 (sub unit) by tech id; the values are
     * {@link TechConfig}s.
     */
    public HashMap<Integer, CurveItem> getTechConfigs(int i) {
        // Same lookup as getSeriesMap under another name.
        return getSeriesMap(i);
    }

    public int getSeriesCount() {
        return seriesMaps.size();
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
}
