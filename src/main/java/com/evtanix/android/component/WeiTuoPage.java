package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;

/**
 * A trade page registered for the server's answers while shown: coming to the front registers it
 * and asks for its data ({@link #request}), its removal drops the registration.
 */
public abstract class WeiTuoPage extends LinearLayout implements DefaultComponentLifecycle, DataReceiver {
    protected int instanceId = -1;

    public WeiTuoPage(Context context) {
        super(context);
    }

    public WeiTuoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers the page for the server's answers. */
    protected void registerInstance() {
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /** The answer's values of the columns, row by column; missing where the server gave none. */
    protected static String[][] readValues(ResponseData data, int[] columnIds, String missing) {
        int rows = data.getRowCount();
        String[][] values = new String[rows][columnIds.length];
        for (int c = 0; c < columnIds.length; c++) {
            String[] column = data.getData(columnIds[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column != null && r < column.length ? column[r] : missing;
            }
        }
        return values;
    }

    /** The answer's colours of the columns, row by column; 0 where the server gave none. */
    protected static int[][] readColors(ResponseData data, int[] columnIds) {
        int rows = data.getRowCount();
        int[][] colors = new int[rows][columnIds.length];
        for (int c = 0; c < columnIds.length; c++) {
            int[] column = data.getDataColor(columnIds[c]);
            for (int r = 0; r < rows; r++) {
                colors[r][c] = column != null && r < column.length ? column[r] : 0;
            }
        }
        return colors;
    }

    /**
     * Fills the row with a cell a value, the cells equally wide, each in its server colour (a cell
     * without a colour, colors null or shorter, keeps the default one).
     */
    protected void fillRow(LinearLayout row, String[] values, int[] colors) {
        Context context = getContext();
        row.removeAllViews();
        for (int c = 0; c < values.length; c++) {
            TextView cell = new TextView(context);
            cell.setText(values[c]);
            if (colors != null && c < colors.length) {
                cell.setTextColor(StringUtils.getTextColor(colors[c], context));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void onForeground() {
        registerInstance();
        request();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
    }
}
