package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestOption;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's holdings as a trade page shows them below its order form: one row a stock (name and
 * code, amount and available, latest price and market value) from the server's holdings table ({@link #HOLDINGS_PAGE}, asked for under the page's frame). In a trade page a tap on a row
 * hands the stock to the page's listeners; elsewhere it opens the sell page for it.
 */
public class WeiTuoChicangStockList extends LinearLayout implements DataReceiver, AdapterView.OnItemClickListener {
    /** The page's thread, where the answers are shown (attached yet or not). */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * The holdings table: name (2103), code (2102), amount (2117), available (2118), latest price
     * (2124) and market value (2125).
     */
    public static final int HOLDINGS_PAGE = 1808;
    static final int SELL_FRAME = 2604;
    private static final int[][] CELLS = {{2103, 2102}, {2117, 2118}, {2124, 2125}};

    /** Told of the stock tapped, as the buy and sell pages take it. */
    public interface OnStockSelectListener {
        void notifySelectStock(RequestOption stock);
    }

    /** Told of the stock tapped, as the appointment order page takes it. */
    public interface ItemClickStockSelectListener {
        void notifySelectStock(ContractInfo stock);
    }

    /** Another name for {@link ItemClickStockSelectListener}. */
    public interface Listener extends ItemClickStockSelectListener {
    }

    /** Another name for {@link OnStockSelectListener}, as the collateral transfer page takes it. */
    public interface SelectStockListener extends OnStockSelectListener {
    }

    private final List<Object> listeners = new ArrayList<Object>();
    private final List<String[]> rows = new ArrayList<String[]>();
    private final RowAdapter adapter = new RowAdapter();
    private ListView list;
    private boolean inTransaction;
    private int frameId = SELL_FRAME;

    public WeiTuoChicangStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (ListView) findViewById(R.id.stockcodelist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /** Whether the list is part of a trade page's order form. */
    public void setInTransaction(boolean inTransaction) {
        this.inTransaction = inTransaction;
    }

    public void addItemClickStockSelectListner(OnStockSelectListener listener) {
        listeners.add(listener);
    }

    public void addItemClickStockSelectListner(ItemClickStockSelectListener listener) {
        listeners.add(listener);
    }

    public void removeItemClickStockSelectListner(Object listener) {
        listeners.remove(listener);
    }

    /** The theme's colours for the list. */
    public void initTheme() {
        list.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        list.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(), R.color.list_divide_color)));
        list.setDividerHeight(1);
    }

    /** Asks for the holdings again under the frame last used. */
    public void requestByRefresh() {
        try {
            RequestSender.send(frameId, HOLDINGS_PAGE, InstanceRegistry.register(this), "");
        } catch (RequestException e) {
            Logger.error("WeiTuoChicangStockList", e.getMessage());
        }
    }

    /** Asks for the holdings under the frame of the page that shows them. */
    public void requestByRefreshByFrameid(int frameId) {
        this.frameId = frameId;
        requestByRefresh();
    }

    @Override
    public void request() {
        requestByRefresh();
    }

    @Override
    public void receive(DataMessage message) {
        if (!(message instanceof ResponseData)) {
            return;
        }
        final ResponseData table = (ResponseData) message;
        final List<String[]> got = new ArrayList<String[]>();
        for (int r = 0; r < table.getRowCount(); r++) {
            String[] row = new String[2 * CELLS.length];
            for (int c = 0; c < row.length; c++) {
                String[] column = table.getColumnData(CELLS[c / 2][c % 2]);
                row[c] = column == null ? "" : column[r];
            }
            got.add(row);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rows.clear();
                rows.addAll(got);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] row = rows.get(position);
        if (!inTransaction) {
            RequestMessage message = new RequestMessage(1, SELL_FRAME);
            message.setParam(new RequestParam(1, new RequestOption(row[0], row[1])));
            RequestSender.send(message);
            return;
        }
        for (Object listener : new ArrayList<Object>(listeners)) {
            if (listener instanceof OnStockSelectListener) {
                ((OnStockSelectListener) listener).notifySelectStock(new RequestOption(row[0], row[1]));
            }
            if (listener instanceof ItemClickStockSelectListener) {
                ((ItemClickStockSelectListener) listener).notifySelectStock(new ContractInfo(row[0], row[1]));
            }
        }
    }

    /** Lets go of the answers and the listeners. */
    public void onRemove() {
        InstanceRegistry.unregister(this);
        listeners.clear();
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
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item5, parent, false);
            String[] row = rows.get(position);
            int[] ids = {R.id.result0, R.id.result1, R.id.result2};
            for (int i = 0; i < ids.length; i++) {
                ((TextView) view.findViewById(ids[i])).setText(row[2 * i] + "\n" + row[2 * i + 1]);
            }
            view.findViewById(R.id.result3).setVisibility(GONE);
            return view;
        }
    }
}
