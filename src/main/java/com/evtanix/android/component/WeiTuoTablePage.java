package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;

/**
 * A trade table page: the dragable header over the list of rows ({@link #createTable}), registered
 * for the server's answers while shown; coming to the front asks for the table.
 */
public abstract class WeiTuoTablePage extends ColumnDragableTableWeiTuo implements DefaultComponentLifecycle, DataReceiver {
    protected int instanceId = -1;

    public WeiTuoTablePage(Context context) {
        super(context);
    }

    public WeiTuoTablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the page out vertically and makes the header and the list of rows (not yet added). */
    protected void createTable() {
        setOrientation(VERTICAL);
        Context context = getContext();
        header = new DragableListViewItemExtWeiTuo(context);
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnTableAdapter();
        listview.setAdapter(simpleListAdapter);
        listview.setDragableListViewTouchListener(this);
        listview.setOnScrollListener(this);
    }

    /** Adds the header and, filling the rest of the page, the list. */
    protected void addTable() {
        addView(header);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Registers the page for the server's answers. */
    protected void registerInstance() {
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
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
