package com.evtanix.optimize;

import android.util.SparseArray;
import android.view.View;

/**
 * One row view of a list and the child views looked up in it, each looked up once.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** Shows the text in the row's text view of the id. */
    public void bind(int id, String text) {
        ((android.widget.TextView) getView(id)).setText(text);
    }

    /** Shows the text (plain or styled) in the row's text view of the id. */
    public void setText(int id, CharSequence text) {
        ((android.widget.TextView) getView(id)).setText(text);
    }

    /** Shows the level of the row's image of the id (a level-list drawable picks its picture). */
    public void bind(int id, int level) {
        ((android.widget.ImageView) getView(id)).setImageLevel(level);
    }
}
