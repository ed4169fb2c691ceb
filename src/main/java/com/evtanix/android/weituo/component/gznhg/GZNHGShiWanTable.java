package com.evtanix.android.weituo.component.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestTableClickListener;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;

/**
 * The treasury reverse repo rates table (国债逆回购 十万元收益表) of another version of the app: the
 * repo codes with their rate and the return of 100,000 yuan, and a refresh button. Only what its
 * extracted listeners use.
 */
public class GZNHGShiWanTable extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {
    private static final int FRAME_ID = 2618;
    private static final int PAGE_ID = 1825;

    private int instanceId = -1;

    public GZNHGShiWanTable(Context context) {
        super(context);
    }

    public GZNHGShiWanTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        Button refresh = new Button(context);
        refresh.setText("刷新");
        refresh.setOnClickListener(new RequestTableClickListener(this));
        header = new DragableListViewItemExtWeiTuo(context);
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnTableAdapter();
        listview.setAdapter(simpleListAdapter);
        listview.setDragableListViewTouchListener(this);
        listview.setOnScrollListener(this);
        addView(refresh);
        addView(header);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            handleTableDataReply((ResponseData) message, new TableModel());
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        request();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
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
