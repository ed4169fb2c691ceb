package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The list of a {@link ColumnDragableTableWeiTuo}: rows scroll up and down as in any list, and a
 * sideways drag moves the columns of every row and of the header together (as far as the widest
 * row reaches), telling the table.
 */
public class ColumnDragableListView extends ListView {

    /** Told how far the columns were dragged (the rows' scroll in pixels). */
    public interface DragableListViewTouchListener {
        void onColumnsDragged(int scrollX);
    }

    private DragableListViewTouchListener touchListener;
    private DragableListViewItemExtWeiTuo listHeader;
    private int columnScrollX;
    private float downX, downY, lastX;
    private boolean dragging;
    private final int touchSlop;

    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragableListViewTouchListener(DragableListViewTouchListener listener) {
        touchListener = listener;
    }

    /** The header whose titles move with the columns. */
    public void setListHeader(DragableListViewItemExtWeiTuo header) {
        listHeader = header;
        header.scrollTo(columnScrollX, 0);
    }

    /** How far the columns are dragged; rows the adapter makes take it. */
    public int getColumnScrollX() {
        return columnScrollX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                dragColumns((int) (lastX - event.getX()));
                lastX = event.getX();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the columns by dx pixels, within the widest row. */
    void dragColumns(int dx) {
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof DragableListViewItemExtWeiTuo && ((DragableListViewItemExtWeiTuo) row).getChildCount() > 0) {
                View last = ((DragableListViewItemExtWeiTuo) row).getChildAt(((DragableListViewItemExtWeiTuo) row).getChildCount() - 1);
                widest = Math.max(widest, last.getRight());
            }
        }
        columnScrollX = Math.max(0, Math.min(columnScrollX + dx, Math.max(0, widest - getWidth())));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(columnScrollX, 0);
        }
        if (listHeader != null) {
            listHeader.scrollTo(columnScrollX, 0);
        }
        if (touchListener != null) {
            touchListener.onColumnsDragged(columnScrollX);
        }
    }
}
