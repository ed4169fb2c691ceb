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

import com.evtanix.optimize.AddPledgeNewCancelListener;
import com.evtanix.optimize.AddPledgeNewCloseListener;
import com.evtanix.optimize.AddPledgeNewConfirmListener;
import com.evtanix.optimize.AddPledgeNewErrorTask;
import com.evtanix.optimize.AddPledgeNewQueryTask;
import com.evtanix.optimize.AddPledgeNewRequestListener;
import com.evtanix.optimize.AddPledgeNewScrollTouchListener;
import com.evtanix.optimize.AddPledgeNewSubmitListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen of another version of the small-loan pages, adding pledged stock to a loan, its newer form: only what
 * its extracted listeners use. The stocks the account may pledge (21511: name 2103, code 2102,
 * pledgeable shares 2121) are listed; tapping a row's amount opens a box to type it, and the
 * submit button lists what is added in a dialog whose OK sends it (36676 the stock, 36719 the
 * shares). The server's answer shows in a notice whose button asks for the stocks again.
 */
public class MicroLoanAddPledgeNew extends LinearLayout implements View.OnClickListener, ComponentLifecycle,
        DataReceiver {

    /** Asks for the stocks the account may pledge, under an instance id of its own. */
    public class PledgeNewQueryBuilder extends BaseRequester {

        public static int instanceIdOf(PledgeNewQueryBuilder builder) {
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
            new Thread(new AddPledgeNewQueryTask(this)).start();
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof ResponseData) {
                ResponseData data = (ResponseData) message;
                final List<String[]> newRows = new ArrayList<String[]>();
                for (int r = 0; r < data.getRowCount(); r++) {
                    newRows.add(new String[] {
                            value(data, 2103, r), value(data, 2102, r), value(data, 2121, r)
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

    /** Each row: the stock's name, code and pledgeable shares. */
    private final List<String[]> rows = new ArrayList<String[]>();
    /** The amount typed for a row, by its position. */
    private final Map<Integer, Long> amounts = new HashMap<Integer, Long>();
    private final RowAdapter adapter = new RowAdapter();
    private PledgeNewQueryBuilder requester;

    public MicroLoanAddPledgeNew(Context context) {
        super(context);
    }

    public MicroLoanAddPledgeNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PledgeNewQueryBuilder getRequester(MicroLoanAddPledgeNew pledge) {
        return pledge.requester;
    }

    @Override
    public void onPageFinishInflate() {
        requester = new PledgeNewQueryBuilder();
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
     * position): a whole number above 0 and not above the pledgeable shares shows in the view;
     * anything else is told in a notice and leaves the row as it was.
     */
    public static void applyEditInput(MicroLoanAddPledgeNew pledge, View view, EditText text) {
        int position = (Integer) view.getTag();
        long amount;
        try {
            amount = Long.parseLong(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        long most;
        try {
            most = Long.parseLong(pledge.rows.get(position)[2]);
        } catch (NumberFormatException e) {
            most = Long.MAX_VALUE;
        }
        if (amount <= 0 || amount > most) {
            pledge.post(new AddPledgeNewErrorTask(pledge));
            return;
        }
        pledge.amounts.put(position, amount);
        ((TextView) view).setText(String.valueOf(amount));
    }

    /** Sends the add of each row with an amount, then closes the dialog. */
    public static void onDialogSubmit(MicroLoanAddPledgeNew pledge, Dialog dialog) {
        int id = -1;
        try {
            id = InstanceRegistry.getId(pledge);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        for (Map.Entry<Integer, Long> e : pledge.amounts.entrySet()) {
            String request = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=" + pledge.rows.get(e.getKey())[1]
                    + "\r\nctrlid_1=36719\r\nctrlvalue_1=" + e.getValue();
            RequestCenter.sendRequest(2601, MicroLoanAddPledge.ADD_PLEDGE_PAGE_ID, id, request);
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
            showRetMsgDialog("请输入质押数量", null);
            return;
        }
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(VERTICAL);
        for (Map.Entry<Integer, Long> e : amounts.entrySet()) {
            TextView line = new TextView(getContext());
            line.setText(rows.get(e.getKey())[0] + "(" + rows.get(e.getKey())[1] + "): " + e.getValue());
            lines.addView(line);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.setId(R.id.sv);
        scroll.addView(lines);
        Dialog dialog = DialogFactory.createDialog(getContext(), "补充质押", scroll, "取消", "确定");
        lines.setOnTouchListener(new AddPledgeNewScrollTouchListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeNewSubmitListener(this, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeNewCloseListener(this, dialog));
        dialog.show();
    }

    /** Opens the box to type a row's amount; the view is the row's amount view. */
    private void editAmount(View amountView) {
        EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        Dialog dialog = DialogFactory.createDialog(getContext(), "质押数量", input, "取消", null, "确定", null);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeNewConfirmListener(this, amountView, input, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeNewCancelListener(this, dialog));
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
            stock.setText(values[0] + "(" + values[1] + ") 可质押" + values[2]);
            row.addView(stock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final TextView amount = new TextView(getContext());
            amount.setTag(position);
            Long typed = amounts.get(position);
            amount.setText(typed == null ? "请输入质押数量" : String.valueOf(typed));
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
                    showRetMsgDialog(text, new AddPledgeNewRequestListener(MicroLoanAddPledgeNew.this));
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
