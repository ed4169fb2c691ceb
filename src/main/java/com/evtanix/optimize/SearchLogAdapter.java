package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The list of the codes the user last chose in a trade page's search: a cursor of the search log
 * ({@link RequestSender#querySearchLog(int)}), one code a row.
 */
public class SearchLogAdapter extends CursorAdapter {

    public SearchLogAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("code")));
    }

    /** The code of the row, or null when there is no such row. */
    public String getCode(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndex("code"));
    }

    public String getStockCode(int position) {
        return getCode(position);
    }

    public String getStockString(int position) {
        return getCode(position);
    }

    /** Shows the rows of the cursor given, closing the old one. */
    public void updateCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    /** Reads the search log again, as many codes as the cursor shown was asked for. */
    public void refresh() {
        Cursor cursor = getCursor();
        Bundle extras = cursor == null ? Bundle.EMPTY : cursor.getExtras();
        updateCursor(RequestSender.querySearchLog(extras.getInt("count", RequestSender.SEARCH_LOG_SIZE)));
    }

    /** Closes the cursor shown; the list is then empty. */
    public void close() {
        changeCursor(null);
    }

    public void clearCursor() {
        close();
    }

    public void release() {
        close();
    }

    public void clearData() {
        close();
    }
}
