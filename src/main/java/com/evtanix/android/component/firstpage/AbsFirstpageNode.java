package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TabComponent;
import com.evtanix.optimize.TabModel;
import com.evtanix.optimize.ThemeListener;

/**
 * A node of a home page: a part of the page with its own data. Its model (the node config's
 * entry) is read on a worker thread ({@link #requestContent}: {@link #initTab}, and on a refresh
 * {@link #updateTab} too); the data that the node gets from it ({@link #notifyNodeDataArrive}, from
 * any thread) it shows on the main thread ({@link #handleData}). The page tells it when it is
 * shown, left and removed, and when the theme changes.
 */
public abstract class AbsFirstpageNode extends LinearLayout implements TabComponent, ComponentLifecycle, ThemeListener {
    /** The node config's entry of this node, or null before the page set one. */
    protected TabModel model;

    public AbsFirstpageNode(Context context) {
        super(context);
    }

    public AbsFirstpageNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the node's data from its model (on a worker thread); a refresh fetches it again too. */
    public void requestContent(boolean refresh) {
        initTab(model, this);
        if (refresh) {
            updateTab(model, this);
        }
    }

    /** Reads the data the model carries; the data goes to the component. */
    protected void initTab(TabModel tabModel, TabComponent component) {
    }

    /** Fetches the node's data anew; the data goes to the component. */
    protected void updateTab(TabModel tabModel, TabComponent component) {
    }

    /** Shows the data (on the main thread); data that is not the node's hides it. */
    protected void handleData(Object obj) {
    }

    @Override
    public void notifyNodeDataArrive(final Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                handleData(data);
            }
        });
    }

    public int OnNotifyProcess(String notifyContent) {
        return 0;
    }

    @Override
    public void notifyThemeChanged() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
