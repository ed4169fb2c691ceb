package com.evtanix.optimize;

/**
 * The quotes of one group of a market page, as the server's table gave them: each row's values
 * and colours by column id.
 */
public class QitaTab {
    public int rowCount;
    private final ResponseData data;

    public QitaTab(ResponseData data) {
        this.data = data;
        rowCount = data.getRowCount();
    }

    /** The row's value of the column, or "--" when the table has no such column or row. */
    public String getValue(int row, int columnId) {
        String[] values = data.getColumnData(columnId);
        return values == null || row < 0 || row >= values.length ? "--" : values[row];
    }

    /** The row's colour of the column as the server gave it, or 0. */
    public int getColorCode(int row, int columnId) {
        int[] colors = data.getColumnColors(columnId);
        return colors == null || row < 0 || row >= colors.length ? 0 : colors[row];
    }
}
