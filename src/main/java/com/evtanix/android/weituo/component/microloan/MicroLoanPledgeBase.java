package com.evtanix.android.weituo.component.microloan;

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

import com.evtanix.optimize.BaseRequester;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the screens that add pledged stock to a loan share ({@link MicroLoanAddPledge} by value,
 * {@link MicroLoanAddPledgeNew} and {@link MicroLoanAddPledgeNewer} by shares). The stocks the
 * account may pledge (21511: name 2103, code 2102, and the most that may be pledged: market value
 * 2125 by value, pledgeable shares 2121 by shares) are listed; tapping a row's amount opens a box
 * to type it, and the add of each row with an amount goes to 21513 (36676 the stock, 36725 the
 * value or 36719 the shares). The server's answer shows in a notice. The subclass gives the
 * listeners of its dialogs and what the submit button does.
 */
public abstract class MicroLoanPledgeBase extends LinearLayout implements View.OnClickListener,
        ComponentLifecycle, DataReceiver {

    /** The page of the request that adds pledged stock. */
    static final int ADD_PLEDGE_PAGE_ID = 21513;

    /** Takes the stocks the account may pledge, when they are asked for under an id of its own. */
    public abstract class RowsRequester extends BaseRequester {
        @Override
        public void receive(DataMessage message) {
            if (message instanceof ResponseData) {
                takeRows((ResponseData) message);
            }
        }
    }

    /** Each row: the stock's name, code and the most that may be pledged. */
    final List<String[]> rows = new ArrayList<String[]>();
    /** The amount typed for a row (a Double by value, a Long by shares), by its position. */
    final Map<Integer, Number> amounts = new HashMap<Integer, Number>();
    private final RowAdapter adapter = new RowAdapter();
    /** Whether the amount is a value (else whole shares). */
    private final boolean byValue;
    /** What the amount is, as the texts name it: 金额 or 数量. */
    private final String what;

    MicroLoanPledgeBase(Context context, AttributeSet attrs, boolean byValue) {
        super(context, attrs);
        this.byValue = byValue;
        this.what = byValue ? "金额" : "数量";
    }

    @Override
    public void onPageFinishInflate() {
        ListView list = (ListView) findViewById(R.id.content_list);
        if (list != null) {
            list.setAdapter(adapter);
        }
        View submit = findViewById(R.id.btn_query);
        if (submit != null) {
            submit.setOnClickListener(this);
        }
    }

    /** Shows the stocks of the table (21511), their amounts cleared. */
    void takeRows(ResponseData data) {
        int limitId = byValue ? 2125 : 2121;
        final List<String[]> newRows = new ArrayList<String[]>();
        for (int r = 0; r < data.getRowCount(); r++) {
            newRows.add(new String[] {
                    value(data, 2103, r), value(data, 2102, r), value(data, limitId, r)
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

    private static String value(ResponseData data, int id, int row) {
        String[] column = data.getColumnData(id);
        return column == null || row >= column.length ? "" : column[row];
    }

    /** The amount of the text: a number by value, a whole number by shares; null if it is none. */
    private Number parse(String text) {
        try {
            return byValue ? (Number) Double.parseDouble(text) : (Number) Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An amount as a row shows it: a value as 0.##, shares as they are. */
    private String format(Number amount) {
        return byValue ? new DecimalFormat("0.##").format(amount) : String.valueOf(amount);
    }

    /**
     * Takes the amount typed for the row whose amount view it is (the view's tag is the row's
     * position): an amount above 0 and not above the most that may be pledged shows in the view;
     * anything else posts the error task and leaves the row as it was.
     */
    void applyInput(View view, EditText text, Runnable errorTask) {
        int position = (Integer) view.getTag();
        Number amount = parse(text.getText().toString().trim());
        Number most = parse(rows.get(position)[2]);
        if (amount == null || amount.doubleValue() <= 0
                || most != null && amount.doubleValue() > most.doubleValue()) {
            post(errorTask);
            return;
        }
        amounts.put(position, amount);
        ((TextView) view).setText(format(amount));
    }

    /** Sends the add of each row with an amount. */
    void sendAdds() {
        int id = MicroLoanInstanceIds.of(this);
        for (Map.Entry<Integer, Number> e : amounts.entrySet()) {
            String request = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=" + rows.get(e.getKey())[1]
                    + "\r\nctrlid_1=" + (byValue ? 36725 : 36719) + "\r\nctrlvalue_1="
                    + (byValue ? BigDecimal.valueOf(e.getValue().doubleValue()).toPlainString()
                            : String.valueOf(e.getValue()));
            RequestCenter.sendRequest(2601, ADD_PLEDGE_PAGE_ID, id, request);
        }
    }

    /**
     * The dialog (not shown yet) that lists the rows with an amount, in the ScrollView sv, with
     * cancel_btn and ok_btn.
     */
    Dialog createSubmitDialog() {
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(VERTICAL);
        for (Map.Entry<Integer, Number> e : amounts.entrySet()) {
            TextView line = new TextView(getContext());
            line.setText(rows.get(e.getKey())[0] + "(" + rows.get(e.getKey())[1] + "): " + e.getValue());
            lines.addView(line);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.setId(R.id.sv);
        scroll.addView(lines);
        return DialogFactory.createDialog(getContext(), "补充质押", scroll, "取消", "确定");
    }

    /** A notice of the text; its button goes to the listener (none: it only closes). */
    public void showRetMsgDialog(String content, DialogInterface.OnClickListener listener) {
        DialogHelper.showDialog(getContext(), getResources().getString(R.string.revise_notice), content, "确定",
                listener);
    }

    /** The submit button: with no amount typed it says so, else {@link #submit()}. */
    @Override
    public void onClick(View v) {
        if (amounts.isEmpty()) {
            showRetMsgDialog("请输入质押" + what, null);
            return;
        }
        submit();
    }

    /** Adds the rows with an amount (there is at least one). */
    abstract void submit();

    /** The OK button of the box that takes the amount typed into the input for the amount view. */
    abstract View.OnClickListener editConfirmListener(View amountView, EditText input, Dialog dialog);

    /** The cancel button of that box. */
    abstract View.OnClickListener editCancelListener(Dialog dialog);

    /** What the answer notice's button does: nothing but close it. */
    DialogInterface.OnClickListener answerListener() {
        return null;
    }

    /** Opens the box to type a row's amount; the view is the row's amount view. */
    private void editAmount(View amountView) {
        EditText input = new EditText(getContext());
        input.setInputType(byValue ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        Dialog dialog = DialogFactory.createDialog(getContext(), "质押" + what, input, "取消", null, "确定", null);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(editConfirmListener(amountView, input, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(editCancelListener(dialog));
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
            stock.setText(values[0] + "(" + values[1] + ") " + (byValue ? "市值" : "可质押") + values[2]);
            row.addView(stock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final TextView amount = new TextView(getContext());
            amount.setTag(position);
            Number typed = amounts.get(position);
            amount.setText(typed == null ? "请输入质押" + what : format(typed));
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

    /** A text answer shows in a notice whose button does {@link #answerListener()}. */
    @Override
    public void receive(DataMessage message) {
        if (message instanceof PendingRequest) {
            final String text = ((PendingRequest) message).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(text, answerListener());
                }
            });
        }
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
