package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.optimize.AddPledgeCancelListener;
import com.evtanix.optimize.AddPledgeCloseListener;
import com.evtanix.optimize.AddPledgeConfirmListener;
import com.evtanix.optimize.AddPledgeErrorTask;
import com.evtanix.optimize.AddPledgeQueryTask;
import com.evtanix.optimize.AddPledgeRequestListener;
import com.evtanix.optimize.AddPledgeScrollTouchListener;
import com.evtanix.optimize.AddPledgeSubmitListener;
import com.evtanix.optimize.BaseRequester;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen of another version of the small-loan pages, adding pledged stock to a loan by value:
 * only what its extracted listeners use. The stocks the account may pledge (21511: name 2103,
 * code 2102, market value 2125) are listed; tapping a row's amount opens a box to type the value
 * to pledge, and the submit button lists what is added in a dialog whose OK sends it (36676 the
 * stock, 36725 the amount). The server's answer shows in a notice whose button asks for the
 * stocks again.
 */
public class MicroLoanAddPledge extends LinearLayout implements View.OnClickListener, ComponentLifecycle,
        DataReceiver {

    /** The page of the request that adds pledged stock. */
    static final int ADD_PLEDGE_PAGE_ID = 21513;

    /** Asks for the stocks the account may pledge, under an instance id of its own. */
    public class PledgeQueryBuilder extends BaseRequester {

        public static int instanceIdOf(PledgeQueryBuilder builder) {
            int id = -1;
            try {
                id = InstanceRegistry.getId(builder);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public void request() {
            new Thread(new AddPledgeQueryTask(this)).start();
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof ResponseData) {
                ResponseData data = (ResponseData) message;
                final List<String[]> newRows = new ArrayList<String[]>();
                for (int r = 0; r < data.getRowCount(); r++) {
                    newRows.add(new String[] {
                            value(data, 2103, r), value(data, 2102, r), value(data, 2125, r)
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        rows.clear();
                        rows.addAll(newRows);
                        amounts.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        private String value(ResponseData data, int id, int row) {
            String[] column = data.getColumnData(id);
            return column == null || row >= column.length ? "" : column[row];
        }
    }

    /** Each row: the stock's name, code and market value. */
    private final List<String[]> rows = new ArrayList<String[]>();
    /** The amount typed for a row, by its position. */
    private final Map<Integer, Double> amounts = new HashMap<Integer, Double>();
    private final RowAdapter adapter = new RowAdapter();
    private PledgeQueryBuilder requester;

    public MicroLoanAddPledge(Context context) {
        super(context);
    }

    public MicroLoanAddPledge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PledgeQueryBuilder getRequester(MicroLoanAddPledge pledge) {
        return pledge.requester;
    }

    @Override
    public void onPageFinishInflate() {
        requester = new PledgeQueryBuilder();
        ListView list = (ListView) findViewById(R.id.content_list);
        if (list != null) {
            list.setAdapter(adapter);
        }
        View submit = findViewById(R.id.btn_query);
        if (submit != null) {
            submit.setOnClickListener(this);
        }
    }

    /**
     * Takes the amount typed for the row whose amount view it is (the view's tag is the row's
     * position): an amount above 0 and not above the stock's market value shows in the view;
     * anything else is told in a notice and leaves the row as it was.
     */
    public static void applyEditInput(MicroLoanAddPledge pledge, View view, EditText text) {
        int position = (Integer) view.getTag();
        double amount;
        try {
            amount = Double.parseDouble(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        double most;
        try {
            most = Double.parseDouble(pledge.rows.get(position)[2]);
        } catch (NumberFormatException e) {
            most = Double.MAX_VALUE;
        }
        if (amount <= 0 || amount > most) {
            pledge.post(new AddPledgeErrorTask(pledge));
            return;
        }
        pledge.amounts.put(position, amount);
        ((TextView) view).setText(new DecimalFormat("0.##").format(amount));
    }

    /** Sends the add of each row with an amount, then closes the dialog. */
    public static void onDialogSubmit(MicroLoanAddPledge pledge, Dialog dialog) {
        int id = -1;
        try {
            id = InstanceRegistry.getId(pledge);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        for (Map.Entry<Integer, Double> e : pledge.amounts.entrySet()) {
            String request = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=" + pledge.rows.get(e.getKey())[1]
                    + "\r\nctrlid_1=36725\r\nctrlvalue_1=" + e.getValue();
            RequestCenter.sendRequest(2601, ADD_PLEDGE_PAGE_ID, id, request);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** A notice of the text; its button goes to the listener (none: it only closes). */
    public void showRetMsgDialog(String content, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(content)
                .setPositiveButton("确定", listener)
                .create().show();
    }

    /** The submit button: lists the rows with an amount in a dialog that sends them on OK. */
    @Override
    public void onClick(View v) {
        if (amounts.isEmpty()) {
            showRetMsgDialog("请输入质押金额", null);
            return;
        }
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(VERTICAL);
        for (Map.Entry<Integer, Double> e : amounts.entrySet()) {
            TextView line = new TextView(getContext());
            line.setText(rows.get(e.getKey())[0] + "(" + rows.get(e.getKey())[1] + "): " + e.getValue());
            lines.addView(line);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.setId(R.id.sv);
        scroll.addView(lines);
        Dialog dialog = DialogFactory.createDialog(getContext(), "补充质押", scroll, "取消", "确定");
        lines.setOnTouchListener(new AddPledgeScrollTouchListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeSubmitListener(this, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeCloseListener(this, dialog));
        dialog.show();
    }

    /** Opens the box to type a row's amount; the view is the row's amount view. */
    private void editAmount(View amountView) {
        EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Dialog dialog = DialogFactory.createDialog(getContext(), "质押金额", input, "取消", null, "确定", null);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeConfirmListener(this, amountView, input, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeCancelListener(this, dialog));
        dialog.show();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            TextView stock = new TextView(getContext());
            String[] values = rows.get(position);
            stock.setText(values[0] + "(" + values[1] + ") 市值" + values[2]);
            row.addView(stock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final TextView amount = new TextView(getContext());
            amount.setTag(position);
            Double typed = amounts.get(position);
            amount.setText(typed == null ? "请输入质押金额" : new DecimalFormat("0.##").format(typed));
            amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAmount(amount);
                }
            });
            row.addView(amount);
            return row;
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof PendingRequest) {
            final String text = ((PendingRequest) message).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(text, new AddPledgeRequestListener(MicroLoanAddPledge.this));
                }
            });
        }
    }

    @Override
    public void request() {
        requester.request();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(requester);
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
