package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.AbsFirstpageNode;
import com.evtanix.optimize.NodeData;
import com.evtanix.optimize.NodeDataDelegate;
import com.evtanix.optimize.NodeDataListener;
import com.evtanix.optimize.NodeResource;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.TabComponent;
import com.evtanix.optimize.TabModel;

/**
 * A node of a broker build's home page, made from a {@link SortableNode} of the node config
 * ({@link #setEnity}). Its kinds read and show their data under several names: each step below
 * goes on to its next name, so a node overrides the one name it uses. Reading the model's data:
 * parseNodeData, initNodeData, loadNodeData(…, NodeDataDelegate); fetching it anew: loadNodeData(…,
 * NodeDataListener), requestNodeData, loadNodeDataFallback; showing it: applyNodeData,
 * handleUserData, onNodeDataArrive, onDataLoaded.
 */
public abstract class AbsFirstpageNodeQs extends AbsFirstpageNode implements NodeDataListener, NodeDataDelegate,
        NodeData, NodeResource {
    /** The node's entry of the node config (two names for it). */
    protected SortableNode entity;
    protected SortableNode nodeEntity;

    public AbsFirstpageNodeQs(Context context) {
        super(context);
    }

    public AbsFirstpageNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The node's entry of the node config. */
    public void setEnity(SortableNode node) {
        model = node;
        entity = node;
        nodeEntity = node;
    }

    @Override
    protected void initTab(TabModel tabModel, TabComponent component) {
        parseNodeData((SortableNode) tabModel, (NodeDataListener) this);
    }

    @Override
    protected void updateTab(TabModel tabModel, TabComponent component) {
        loadNodeData((SortableNode) tabModel, (NodeDataListener) this);
    }

    @Override
    protected void handleData(Object obj) {
        applyNodeData(obj);
    }

    protected void parseNodeData(SortableNode node, NodeDataListener listener) {
        parseNodeData(node, (NodeData) this);
    }

    protected void parseNodeData(SortableNode node, NodeData data) {
        initNodeData(node, (NodeResource) this);
    }

    protected void initNodeData(SortableNode node, NodeResource resource) {
        loadNodeData(node, (NodeDataDelegate) this);
    }

    protected void loadNodeData(SortableNode node, NodeDataDelegate delegate) {
    }

    protected void loadNodeData(SortableNode node, NodeDataListener listener) {
        requestNodeData(node, (NodeData) this);
    }

    protected void requestNodeData(SortableNode node, NodeData data) {
        requestNodeData(node, (NodeResource) this);
    }

    protected void requestNodeData(SortableNode node, NodeResource resource) {
        loadNodeDataFallback(node, (NodeDataDelegate) this);
    }

    protected void loadNodeDataFallback(SortableNode node, NodeDataDelegate delegate) {
    }

    protected void applyNodeData(Object data) {
        handleUserData(data);
    }

    protected void handleUserData(Object data) {
        onNodeDataArrive(data);
    }

    protected void onNodeDataArrive(Object data) {
        onDataLoaded(data);
    }

    protected void onDataLoaded(Object data) {
    }
}
