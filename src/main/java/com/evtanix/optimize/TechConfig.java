package com.evtanix.optimize;

/**
 * How a chart's indicator gets and shows its data: where it comes from (source type 0 and 1 the
 * main unit's request, 2 and 3 a charge request, 4 local computing, 5 the cloud or the five-minute
 * cache), the source merged in with it (-1 none), and its title, description, precision, unit
 * and line colours. Registers its name for {@link CurveUtils#getTechParam(int)}.
 */
public class TechConfig extends CurveItem {
    private final int sourceType;
    private int mergeSourceType = -1;
    private String title;
    private String description;
    private int precision = 2;
    private String unit;
    private int[] colors;

    public TechConfig(int techId, String name, int sourceType) {
        super(techId, name);
        this.sourceType = sourceType;
        CurveUtils.registerTech(techId, name);
        title = name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getMergeSourceType() {
        return mergeSourceType;
    }

    public void setMergeSourceType(int mergeSourceType) {
        this.mergeSourceType = mergeSourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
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
}
