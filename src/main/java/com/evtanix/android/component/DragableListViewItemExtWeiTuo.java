package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * One row of a {@link ColumnDragableTableWeiTuo}: its cells side by side, each of the column's
 * width. As the table's header it shows the column titles; a sortable header tells its handler of
 * the title tapped ({@link #MSG_SORT}, the column's id as arg1). Rows and header scroll sideways
 * together when the columns are dragged.
 */
public class DragableListViewItemExtWeiTuo extends LinearLayout {
    /** The message a sortable header sends for a tapped title. */
    public static final int MSG_SORT = 0x5301;
    /** The width of a column that was given none. */
    static final int DEFAULT_COLUMN_DP = 88;

    private boolean sortable;
    private Handler handler;
    private ColumnDragableTableWeiTuo.ColumnTableModel model;
    private int[] ids;

    public DragableListViewItemExtWeiTuo(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DragableListViewItemExtWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Whether tapping a title asks for the table sorted by its column. */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /** The handler told of the title tapped. */
    public void setMhandler(Handler handler) {
        this.handler = handler;
    }

    /** The model whose columns the header titles. */
    public void setModel(ColumnDragableTableWeiTuo.ColumnTableModel model) {
        this.model = model;
    }

    public ColumnDragableTableWeiTuo.ColumnTableModel getModel() {
        return model;
    }

    /**
     * Shows the texts as cells: widths in pixels (null, or a missing one, for the default) and the
     * columns' ids (null when the row does not sort).
     */
    public void setValues(String[] texts, int[] widths, int[] ids) {
        this.ids = ids;
        removeAllViews();
        if (texts == null) {
            return;
        }
        int defaultWidth = (int) (DEFAULT_COLUMN_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setPadding(4, 12, 4, 12);
            cell.setText(texts[i]);
            cell.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
            int width = widths != null && i < widths.length && widths[i] > 0 ? widths[i] : defaultWidth;
            addView(cell, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            final int column = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortable && handler != null && DragableListViewItemExtWeiTuo.this.ids != null
                            && column < DragableListViewItemExtWeiTuo.this.ids.length) {
                        handler.obtainMessage(MSG_SORT, DragableListViewItemExtWeiTuo.this.ids[column], 0).sendToTarget();
                    }
                }
            });
            cell.setClickable(sortable);
        }
    }

    /** Shows the texts as cells of the default width; ids as in setValues(texts, widths, ids). */
    public void setValues(String[] texts, int[] ids) {
        setValues(texts, null, ids);
    }

    /** Colours the cells as the server coloured the values. */
    public void setColors(int[] colors) {
        for (int i = 0; colors != null && i < colors.length && i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(StringUtils.getTextColor(colors[i], getContext()));
        }
    }

    /** The text of the cell at the column, or null. */
    public String getCellText(int column) {
        return column < getChildCount() ? ((TextView) getChildAt(column)).getText().toString() : null;
    }
}
