package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evtanix.android.component.StockSearchAutoCompleteTextView;

/**
 * The suggestions of a trade page's stock code input: while the page is searching (the drop-down
 * shown), what the user types goes to the server's stock search
 * ({@link RequestSender#searchStocks}) and the stocks found are the rows, code and name; with
 * nothing typed, the user's own stocks. A chosen row puts its code in the input. The input hands
 * its keyboard's action to the page through the listener set here.
 */
public class ActivityHost extends CursorAdapter {
    private static final String[] COLUMNS = {"_id", "code", "name", "pinyin"};

    private boolean showDropDown;
    private StockSearchAutoCompleteTextView.OnImeActionListener imeActionListener;
    private StockSearchAutoCompleteTextView.Listener component;

    public ActivityHost(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    /** Whether the input shows suggestions (while the page searches); off, it finds none. */
    public void setShowSelfStock(boolean show) {
        showDropDown = show;
    }

    public void setShowDropDown(boolean show) {
        setShowSelfStock(show);
    }

    public void setFilterEnabled(boolean show) {
        setShowSelfStock(show);
    }

    public void setShowHistory(boolean show) {
        setShowSelfStock(show);
    }

    public void setSearchEnabled(boolean show) {
        setShowSelfStock(show);
    }

    public void setOnImeActionListener(StockSearchAutoCompleteTextView.OnImeActionListener listener) {
        imeActionListener = listener;
    }

    public void setImeActionListener(StockSearchAutoCompleteTextView.OnImeActionListener listener) {
        setOnImeActionListener(listener);
    }

    public void setListener(StockSearchAutoCompleteTextView.OnImeActionListener listener) {
        setOnImeActionListener(listener);
    }

    /** The page told of the input's keyboard action, or null. */
    public StockSearchAutoCompleteTextView.OnImeActionListener getOnImeActionListener() {
        return imeActionListener;
    }

    /** The page asked to hide its keyboard once a suggestion is chosen (it hears of the action itself). */
    public void bindComponent(StockSearchAutoCompleteTextView.Listener component) {
        this.component = component;
    }

    public void setListener(StockSearchAutoCompleteTextView.Listener component) {
        bindComponent(component);
    }

    public StockSearchAutoCompleteTextView.Listener getComponent() {
        return component;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (!showDropDown) {
            return cursor;
        }
        String key = constraint == null ? "" : constraint.toString().trim();
        DataMessage answer = key.length() == 0
                ? RequestSender.query(RequestSender.QUOTE_FRAME, RequestSender.SELF_STOCK_PAGE, "op=list")
                : RequestSender.searchStocks(key);
        if (answer instanceof ResponseData) {
            ResponseData table = (ResponseData) answer;
            String[] codes = table.getColumnData(4);
            String[] names = table.getColumnData(55);
            String[] pinyins = table.getColumnData(34338);
            for (int i = 0; i < table.getRowCount(); i++) {
                cursor.addRow(new Object[] {i, codes[i], names[i], pinyins == null ? "" : pinyins[i]});
            }
        }
        return cursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.getString(1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
    }

    private String column(int position, int column) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(column);
    }

    /** The code of the suggestion at the position, or null. */
    public String getCode(int position) {
        return column(position, 1);
    }

    public String getStockCode(int position) {
        return getCode(position);
    }

    public String getStockString(int position) {
        return getCode(position);
    }

    /** The stock's name. */
    public String getName(int position) {
        return column(position, 2);
    }

    public String getStockName(int position) {
        return getName(position);
    }

    /** The pinyin initials of the stock's name. */
    public String getPinyinCode(int position) {
        return column(position, 3);
    }

    /** What the row shows: code and name. */
    public String getLabel(int position) {
        String code = getCode(position);
        return code == null ? null : code + " " + getName(position);
    }

    /** Closes the rows' cursor; the adapter then has none. */
    public void close() {
        changeCursor(null);
    }

    public void clearData() {
        close();
    }

    public void clear() {
        close();
    }
}
