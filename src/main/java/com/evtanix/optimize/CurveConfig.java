package com.evtanix.optimize;

/**
 * The sizes, in pixels, that the chart pages give their parts. {@link #sizes} (also read as
 * {@link #dimensions}) holds, by index: 0 the width of the y-axis column, where the chart areas
 * start; 1 the height of an axis column's header; 2 its text size; 3 the axis labels' text size;
 * 4 the text size of the value rows above the charts; 5 the text size of the x-axis bound marks;
 * 6 the height of the time axis below a plot; 7 the stroke of the cursor lines; 8 the narrowest
 * candle; 9 the gap between candles; 10 the stroke of the price lines; 11 the height of the
 * moving-average strip; 12 and 13 the width and height of the switch button.
 */
public class CurveConfig {
    public static final int[] sizes = {60, 30, 18, 16, 18, 14, 20, 1, 3, 1, 2, 26, 44, 44};
    public static final int[] dimensions = sizes;
}
