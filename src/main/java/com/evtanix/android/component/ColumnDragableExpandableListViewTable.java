/*
 * Shows titled groups of rows, each row a set of text cells, in an expandable list that the table
 * builds for itself once inflated. setData() refills the groups and rows and tells the adapter,
 * which reads both lists by the same group index, so they must have the same length. A tapped row
 * is handed through ExpandableChildClickListener, which is given this table, to
 * onExpandableListViewItemClick, which does nothing in this class.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ExpandableChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of another version of the app whose rows are grouped under titles that open and close
 * (an {@link ExpandableListView}); a tapped row goes to {@link #onExpandableListViewItemClick},
 * where a table page acts on it. Only what its extracted listeners use.
 */
public class ColumnDragableExpandableListViewTable extends LinearLayout {
    /**
     * Made in onFinishInflate, so this view and adapter are null until inflation ends.
     */
    protected ExpandableListView expandableListView;
    protected final List<String> groups = new ArrayList<String>();
    /**
     * children.get(g) holds the rows of groups.get(g); each row is an array of cell texts.
     */
    protected final List<List<String[]>> children = new ArrayList<List<String[]>>();
    protected TableAdapter adapter;

    public ColumnDragableExpandableListViewTable(Context context) {
        super(context);
    }

    public ColumnDragableExpandableListViewTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandableListView = new ExpandableListView(getContext());
        adapter = new TableAdapter();
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableChildClickListener(this));
        addView(expandableListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the groups (titles) and their rows (cells). */
    public void setData(List<String> groupTitles, List<List<String[]>> groupRows) {
        // The same list objects are refilled rather than replaced, because the adapter reads these
        // fields directly; setData needs onFinishInflate to have run first, or adapter is null.
        groups.clear();
        groups.addAll(groupTitles);
        children.clear();
        children.addAll(groupRows);
        adapter.notifyDataSetChanged();
    }

    /** A row tapped; a table page acts on it. */
    public void onExpandableListViewItemClick(ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
    }

    /** The groups' titles and the rows under them, a row of cells each. */
    protected class TableAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if groups has more entries than children, since every group index needs its
            // own row list.
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which point at different rows after setData, so they are
            // not reported as stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView title = new TextView(getContext());
            title.setText(groups.get(groupPosition));
            // Padding is given in pixels, not dp, so it looks smaller on denser screens.
            title.setPadding(60, 16, 16, 16);
            return title;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            // One equal-weight cell per string: a row of 4 cells gives each a quarter of the
            // width, and rows with different cell counts do not line up.
            for (String cell : children.get(groupPosition).get(childPosition)) {
                TextView text = new TextView(getContext());
                text.setText(cell);
                row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
