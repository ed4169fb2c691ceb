package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.WeiTuoTablePage;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DzxyCloseClickListener;
import com.evtanix.optimize.DzxyConfirmClickListener;
import com.evtanix.optimize.DzxyHeaderUpdateTask;
import com.evtanix.optimize.DzxyRequestClickListener;
import com.evtanix.optimize.DzxySubmitClickListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.plat.android.R;

/**
 * The electronic agreements of risk-warning stock trading (风险警示股票交易 电子协议) of another
 * version of the app: the table of agreements; a row asks to read and then to sign it. Only what its
 * extracted listeners use.
 */
public class WeiTuoFxgpjyDZXY extends WeiTuoTablePage {
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 22424;
    /** The agreement's columns: market, holder account, agreement code, agreement name. */
    private static final int[] ROW_IDS = {2167, 2106, 2285, 2286};
    /** The sign request's ctrl ids, paired with the four values of the row. */
    private static final int[] REQUEST_IDS = {2167, 2106, 2285, 2286};

    /** The dialog shown (the agreement or the sign confirm). */
    public Dialog dialog;
    private int[] headerIds;
    private final Holder holder = new Holder(this);

    public WeiTuoFxgpjyDZXY(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyDZXY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int[] getHeaderIds(WeiTuoFxgpjyDZXY host) {
        return host.headerIds;
    }

    public static int[] getRequestIds(WeiTuoFxgpjyDZXY host) {
        return REQUEST_IDS;
    }

    public static int getInstanceId(WeiTuoFxgpjyDZXY host) {
        return host.instanceId;
    }

    /** The agreement was read: asks to sign it (market, account, code, name). */
    public static void processSelection(WeiTuoFxgpjyDZXY host, String[] values) {
        Context context = host.getContext();
        host.dialog = DialogFactory.createDialog(context, context.getString(R.string.system_info),
                "确定签署《" + values[3] + "》？", context.getString(R.string.button_cancel),
                context.getString(R.string.button_ok));
        host.dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DzxyCloseClickListener(host));
        host.dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new DzxySubmitClickListener(host, values[0], values[1], values[2], values[3]));
        host.dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createTable();
        Context context = getContext();
        listview.setOnItemClickListener(this);
        addTable();
    }

    /** A row: its agreement shows; confirming it goes on to the sign request. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model == null) {
            return;
        }
        String[] values = new String[ROW_IDS.length];
        for (int i = 0; i < ROW_IDS.length; i++) {
            values[i] = model.getValueById(position, ROW_IDS[i]);
        }
        Context context = getContext();
        dialog = DialogFactory.createDialog(context, values[3], "请阅读并确认《" + values[3] + "》",
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DzxyCloseClickListener(this));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new DzxyConfirmClickListener(this, values[0], values[1], values[2], values[3]));
        dialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            DataModel dataModel = new DataModel();
            handleTableDataReply((ResponseData) message, dataModel);
            headerIds = dataModel.ids;
            post(new DzxyHeaderUpdateTask(this, dataModel, dataModel.titles));
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    holder.showResult(error.getCaption(), error.getContent());
                }
            });
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    @Override
    public void onBackground() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The table of agreements. */
    public class DataModel extends ColumnTableModel {
    }

    /** Shows the server's answer; its button closes it and asks for the agreements again. */
    public static class Holder {
        public final WeiTuoFxgpjyDZXY outer;

        Holder(WeiTuoFxgpjyDZXY outer) {
            this.outer = outer;
        }

        void showResult(String title, String content) {
            Context context = outer.getContext();
            outer.dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_ok));
            outer.dialog.findViewById(R.id.ok_btn).setOnClickListener(new DzxyRequestClickListener(this));
            outer.dialog.show();
        }
    }
}
