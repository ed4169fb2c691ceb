package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The option contracts of one underlying, as the contract chooser shows them: by expiry month
 * ({@link #EXPIRY_ID}), each row one strike price ({@link #STRIKE_ID}) with its call and its put
 * ({@link #TYPE_ID} "C" or "P"), each contract's values and colours by column id.
 */
public class QqhyData {
    /** Column ids of a contract's expiry date (yyyyMMdd), its kind and its strike price. */
    public static final int EXPIRY_ID = 148, TYPE_ID = 280, STRIKE_ID = 284;

    /** One strike price of one expiry: its call's and its put's values and colours. */
    public static class QqhyRow {
        public HashMap<Integer, String> callData;
        public HashMap<Integer, Integer> callColors;
        public HashMap<Integer, String> putData;
        public HashMap<Integer, Integer> putColors;
    }

    private String[][] values = new String[0][];
    private int[][] colors = new int[0][];
    private int[] columnIds = new int[0];
    private final ArrayList<String> dates = new ArrayList<String>();
    private final ArrayList<ArrayList<QqhyRow>> rows = new ArrayList<ArrayList<QqhyRow>>();

    /** The rows' values, values[row][i] of columnIds[i]. */
    public void setValues(String[][] values) {
        this.values = values;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }

    public void setColumnIds(int[] columnIds) {
        this.columnIds = columnIds;
    }

    /** Sorts the contracts into expiries (earliest first) and strike rows (lowest first). */
    public void build() {
        TreeMap<String, TreeMap<Double, QqhyRow>> byDate = new TreeMap<String, TreeMap<Double, QqhyRow>>();
        for (int r = 0; r < values.length; r++) {
            HashMap<Integer, String> data = new HashMap<Integer, String>();
            HashMap<Integer, Integer> rowColors = new HashMap<Integer, Integer>();
            for (int c = 0; c < columnIds.length; c++) {
                data.put(columnIds[c], values[r][c]);
                rowColors.put(columnIds[c], colors[r][c]);
            }
            String date = data.get(EXPIRY_ID);
            if (date == null) {
                continue;
            }
            double strike;
            try {
                strike = Double.parseDouble(data.get(STRIKE_ID));
            } catch (RuntimeException e) {
                continue;
            }
            TreeMap<Double, QqhyRow> strikes = byDate.get(date);
            if (strikes == null) {
                strikes = new TreeMap<Double, QqhyRow>();
                byDate.put(date, strikes);
            }
            QqhyRow row = strikes.get(strike);
            if (row == null) {
                row = new QqhyRow();
                strikes.put(strike, row);
            }
            if ("P".equals(data.get(TYPE_ID))) {
                row.putData = data;
                row.putColors = rowColors;
            } else {
                row.callData = data;
                row.callColors = rowColors;
            }
        }
        dates.clear();
        rows.clear();
        for (String date : byDate.keySet()) {
            dates.add(date);
            rows.add(new ArrayList<QqhyRow>(byDate.get(date).values()));
        }
    }

    /** The expiry dates, earliest first. */
    public ArrayList<String> getDates() {
        return dates;
    }

    public int getRowCount(int dateIndex) {
        return dateIndex < rows.size() ? rows.get(dateIndex).size() : 0;
    }

    public QqhyRow getRow(int dateIndex, int position) {
        return rows.get(dateIndex).get(position);
    }
}
