package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * A table answer: columns by id, each with its name, one value and one colour a row; and extra
 * data by id, such as the query's total row count (34056) or the first row's index (34055), each
 * of a data type ({@link #getDataType(int)}).
 */
public class ResponseData extends DataMessage {
    /** The bits of {@link #getDataType(int)} that give the kind of value. */
    public static final int DATA_TYPE_MASK = 0x7000;
    public static final int DATA_TYPE_TEXT = 0x1000;
    public static final int DATA_TYPE_INT = 0x2000;
    public static final int DATA_TYPE_LONG = 0x3000;

    private final int rowCount;
    private final int totalCount;
    private final int[] columnIds;
    private final String[] columnNames;
    private final String[][] values;
    private final int[][] colors;
    private final Map<Integer, Object> extraData;

    public ResponseData(int rowCount, int totalCount, int[] columnIds, String[] columnNames,
            String[][] values, int[][] colors) {
        this(rowCount, totalCount, columnIds, columnNames, values, colors,
                Collections.<Integer, Object>emptyMap());
    }

    /** extraData: values by id, each a String, an Integer or a Long. */
    public ResponseData(int rowCount, int totalCount, int[] columnIds, String[] columnNames,
            String[][] values, int[][] colors, Map<Integer, Object> extraData) {
        this.rowCount = rowCount;
        this.totalCount = totalCount;
        this.columnIds = columnIds;
        this.columnNames = columnNames;
        this.values = values;
        this.colors = colors;
        this.extraData = extraData;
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

    public int[] getDataIds() {
        return getColumnIds();
    }

    public int[] getFieldIds() {
        return getColumnIds();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String[] getTitles() {
        return getColumnNames();
    }

    public String[] getHeaders() {
        return getColumnNames();
    }

    public String[] getTableHead() {
        return getColumnNames();
    }

    private int indexOf(int columnId) {
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == columnId) {
                return i;
            }
        }
        return -1;
    }

    /** The column id that holds the field's values, or -1 when the answer has no such column. */
    public int getColumnId(int fieldId) {
        return indexOf(fieldId) < 0 ? -1 : fieldId;
    }

    public int mapFieldId(int fieldId) {
        return getColumnId(fieldId);
    }

    /** The column's values, or null when the answer has no such column. */
    public String[] getColumnData(int columnId) {
        int i = indexOf(columnId);
        return i < 0 ? null : values[i];
    }

    public String[] getColumnTexts(int columnId) {
        return getColumnData(columnId);
    }

    public String[] getColumnValues(int columnId) {
        return getColumnData(columnId);
    }

    public String[] getValues(int columnId) {
        return getColumnData(columnId);
    }

    public String[] getFieldValues(int columnId) {
        return getColumnData(columnId);
    }

    /** The column's colours, or null when the answer has no such column. */
    public int[] getColumnColors(int columnId) {
        int i = indexOf(columnId);
        return i < 0 ? null : colors[i];
    }

    public int[] getDataColor(int columnId) {
        return getColumnColors(columnId);
    }

    public int[] getDataColors(int columnId) {
        return getColumnColors(columnId);
    }

    public int[] getColors(int columnId) {
        return getColumnColors(columnId);
    }

    public int[] getFlags(int columnId) {
        return getColumnColors(columnId);
    }

    /** The extra value of the id (a String, an Integer or a Long), or null when there is none. */
    public Object getExtraData(int id) {
        return extraData.get(id);
    }

    public Object getValue(int id) {
        return getExtraData(id);
    }

    /**
     * The data type of the extra value of the id: {@link #DATA_TYPE_TEXT}, {@link #DATA_TYPE_INT}
     * or {@link #DATA_TYPE_LONG}; 0 when there is none.
     */
    public int getDataType(int id) {
        Object value = extraData.get(id);
        if (value instanceof Integer) {
            return DATA_TYPE_INT;
        }
        if (value instanceof Long) {
            return DATA_TYPE_LONG;
        }
        return value instanceof String ? DATA_TYPE_TEXT : 0;
    }

    public int getValueType(int id) {
        return getDataType(id);
    }

    /** The extra values that are texts, in the order the answer gives them. */
    public String[] getExtraTexts() {
        ArrayList<String> texts = new ArrayList<String>();
        for (Object value : extraData.values()) {
            if (value instanceof String) {
                texts.add((String) value);
            }
        }
        return texts.toArray(new String[texts.size()]);
    }

    /**
     * The values of the column of the id, or, when the answer has no such column, the extra value
     * of the id; null when there is neither.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(int id) {
        String[] column = getColumnData(id);
        return (T) (column != null ? column : getExtraData(id));
    }
}
