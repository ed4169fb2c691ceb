package com.evtanix.optimize;

/**
 * A table answer: columns by id, each with its name, one value and one colour a row.
 */
public class ResponseData extends DataMessage {
    private final int rowCount;
    private final int totalCount;
    private final int[] columnIds;
    private final String[] columnNames;
    private final String[][] values;
    private final int[][] colors;

    public ResponseData(int rowCount, int totalCount, int[] columnIds, String[] columnNames,
            String[][] values, int[][] colors) {
        this.rowCount = rowCount;
        this.totalCount = totalCount;
        this.columnIds = columnIds;
        this.columnNames = columnNames;
        this.values = values;
        this.colors = colors;
    }

    public int getRowCount() {
        return rowCount;
    }

    /** All rows that the query has, of which this answer holds getRowCount(). */
    public int getTotalCount() {
        return totalCount;
    }

    public int getColumnCount() {
        return columnIds.length;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    private int indexOf(int columnId) {
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == columnId) {
                return i;
            }
        }
        return -1;
    }

    /** The column's values, or null when the answer has no such column. */
    public String[] getColumnData(int columnId) {
        int i = indexOf(columnId);
        return i < 0 ? null : values[i];
    }

    /** The column's colours, or null when the answer has no such column. */
    public int[] getColumnColors(int columnId) {
        int i = indexOf(columnId);
        return i < 0 ? null : colors[i];
    }
}
