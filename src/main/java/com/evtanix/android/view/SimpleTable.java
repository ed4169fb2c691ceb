package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

/**
 * A market table that loads its rows a window at a time: it follows which way the list scrolls
 * ({@link #scrollDirection}, also {@link #scrollMode}: 0 not yet, 1 down, 2 up) and, once the list
 * comes to rest, lets the table check whether the rows in view are loaded
 * ({@link #checkVisibleRange()}). A long press on a row opens a menu to add the row's stock to the
 * user's own stocks (6000) or remove it (6019), which the table may filter
 * ({@link #filterContextMenu}).
 */
public class SimpleTable extends ListView implements AbsListView.OnScrollListener {
    public static final int MENU_ADD_SELF_STOCK = 6000;
    public static final int MENU_DELETE_SELF_STOCK = 6019;

    /** Which way the list last scrolled: 0 not yet, 1 down, 2 up; {@link #scrollMode} is another name. */
    protected int scrollDirection;
    protected int scrollMode;
    private int lastFirstVisible;
    /** The row whose menu is open. */
    private int menuPosition = -1;

    public SimpleTable(Context context) {
        super(context);
        init();
    }

    public SimpleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(this);
        setLongClickable(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkVisibleRange();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != lastFirstVisible) {
            scrollDirection = firstVisibleItem > lastFirstVisible ? 1 : 2;
            scrollMode = scrollDirection;
            lastFirstVisible = firstVisibleItem;
        }
    }

    /** The list came to rest: the table checks whether the rows in view are loaded. */
    protected void checkVisibleRange() {
        onVisibleRangeChanged();
    }

    protected void onVisibleRangeChanged() {
    }

    /** The stock code of the row; null when the row has none. */
    protected String getStockCode(int position) {
        return null;
    }

    protected String getStockName(int position) {
        return null;
    }

    /** Whether the menu, as the table leaves it, opens. */
    protected boolean filterContextMenu(ContextMenu menu) {
        return true;
    }

    protected void addToSelfStock(String stockCode, String stockName) {
    }

    protected void removeFromSelfStock(String stockCode) {
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) getContextMenuInfo();
        menuPosition = info != null ? info.position : -1;
        MenuItem.OnMenuItemClickListener click = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        };
        menu.add(0, MENU_ADD_SELF_STOCK, 0, R.string.menu_add_selfstock).setOnMenuItemClickListener(click);
        menu.add(0, MENU_DELETE_SELF_STOCK, 0, R.string.menu_del_selfstock).setOnMenuItemClickListener(click);
        if (!filterContextMenu(menu)) {
            menu.clear();
        }
    }

    /** Does what the menu item of the long-pressed row says. */
    protected void handleMenuItem(MenuItem item) {
        String code = getStockCode(menuPosition);
        if (code == null) {
            return;
        }
        if (item.getItemId() == MENU_ADD_SELF_STOCK) {
            addToSelfStock(code, getStockName(menuPosition));
        } else if (item.getItemId() == MENU_DELETE_SELF_STOCK) {
            removeFromSelfStock(code);
        }
    }
}
