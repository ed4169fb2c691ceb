package com.evtanix.android.weituo.component.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtanix.android.component.WeiTuoTablePage;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestTableClickListener;
import com.evtanix.optimize.ResponseData;

/**
 * The treasury reverse repo rates table (国债逆回购 十万元收益表) of another version of the app: the
 * repo codes with their rate and the return of 100,000 yuan, and a refresh button. Only what its
 * extracted listeners use.
 */
public class GZNHGShiWanTable extends WeiTuoTablePage {
    private static final int FRAME_ID = 2618;
    private static final int PAGE_ID = 1825;

    public GZNHGShiWanTable(Context context) {
        super(context);
    }

    public GZNHGShiWanTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createTable();
        Context context = getContext();
        Button refresh = new Button(context);
        refresh.setText("刷新");
        refresh.setOnClickListener(new RequestTableClickListener(this));
        addView(refresh);
        addTable();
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
}
