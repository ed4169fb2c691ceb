package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.HideListPanelTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ShowListPanelTask;
import com.evtanix.optimize.StockItem;
import com.evtanix.optimize.StockListQueryTask;
import com.evtanix.optimize.StockListUpdateTask;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * The option positions of a kind (e.g. those that can be exercised now) as a list under an option
 * page: it asks the server for them, shows them (or a notice that there are none) and tells its
 * listeners the position picked; a new list picks the same row again.
 */
public class StockOptionQueryStockList extends LinearLayout implements AdapterView.OnItemClickListener, DataReceiver {
    /** The frame and page of the option positions' query. */
    static final int FRAME_ID = 3606;
    static final int PAGE_ID = 22012;
    /** Column ids of the answer: contract name, contract code and the volume that can be used. */
    static final int NAME_ID = 2103, CODE_ID = 2102, AVAILABLE_ID = 2121;

    /** Hears which position was picked. */
    public interface OnStockSelectListener {
        void notifySelectStock(StockItem item);
    }

    private final ArrayList<OnStockSelectListener> listeners = new ArrayList<OnStockSelectListener>();
    private ListView listPanel;
    private TextView emptyView;
    private StockAdapter adapter;
    private int kind;
    private int selectedPosition = -1;

    public StockOptionQueryStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listPanel = (ListView) findViewById(R.id.stock_option_list_lv);
        emptyView = (TextView) findViewById(R.id.stock_option_list_empty);
        adapter = new StockAdapter();
        listPanel.setAdapter(adapter);
        listPanel.setOnItemClickListener(this);
    }

    public static View getEmptyView(StockOptionQueryStockList list) {
        return list.emptyView;
    }

    public static View getListPanel(StockOptionQueryStockList list) {
        return list.listPanel;
    }

    public static StockAdapter getAdapter(StockOptionQueryStockList list) {
        return list.adapter;
    }

    public static int getSelectedPosition(StockOptionQueryStockList list) {
        return list.selectedPosition;
    }

    /** Shows a text answer of the server. */
    public static void showMessage(StockOptionQueryStockList list, String title, String content) {
        new AlertDialog.Builder(list.getContext()).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.button_ok, null).show();
    }

    public void addItemClickStockSelectListner(OnStockSelectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(OnStockSelectListener listener) {
        listeners.remove(listener);
    }

    /** The kind of positions that the list asks for (2: those that can be exercised). */
    public void setDatas(int kind) {
        this.kind = kind;
    }

    /** Asks the server for the positions of the kind. */
    public void requestDatas() {
        try {
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceId(this),
                    "ctrlcount=1\nctrlid_0=2167\nctrlvalue_0=" + kind);
        } catch (RequestException e) {
            Logger.error("StockOptionQueryStockList", "requestDatas: " + e.getMessage());
        }
    }

    @Override
    public void request() {
        requestDatas();
    }

    /** The list's texts in the colours of the app's theme. */
    public void initTheme() {
        emptyView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
        adapter.notifyDataSetChanged();
    }

    /** The list leaves with its page: answers still on their way go to nobody. */
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            String[] names = data.getColumnData(NAME_ID);
            String[] codes = data.getColumnData(CODE_ID);
            String[] volumes = data.getColumnData(AVAILABLE_ID);
            ArrayList<StockItem> items = new ArrayList<StockItem>();
            for (int i = 0; codes != null && i < data.getRowCount(); i++) {
                items.add(new StockItem(names == null ? "" : names[i], codes[i], volumes == null ? "0" : volumes[i]));
            }
            post(new StockListUpdateTask(this, items));
            post(items.isEmpty() ? new HideListPanelTask(this) : new ShowListPanelTask(this));
        } else if (message instanceof PendingRequest) {
            PendingRequest text = (PendingRequest) message;
            post(new StockListQueryTask(this, text.getTitle(), text.getContent()));
        }
    }

    /** A row picked (or picked again after a new list): the listeners get its position. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedPosition = position;
        StockItem item = (StockItem) adapter.getItem(position);
        for (OnStockSelectListener listener : new ArrayList<OnStockSelectListener>(listeners)) {
            listener.notifySelectStock(item);
        }
    }

    /** The positions shown: name, code and the volume that can be used. */
    public class StockAdapter extends BaseAdapter {
        private ArrayList<StockItem> items = new ArrayList<StockItem>();

        public void setItems(ArrayList<StockItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(R.layout.view_chicang_stock_option_list_item, parent, false);
            StockItem item = items.get(position);
            int color = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
            setText(row, R.id.stock_option_item_name, item.stockName, color);
            setText(row, R.id.stock_option_item_code, item.stockCode, color);
            setText(row, R.id.stock_option_item_available, item.availableVolume, color);
            return row;
        }

        private void setText(View row, int id, String text, int color) {
            TextView view = (TextView) row.findViewById(id);
            view.setText(text);
            view.setTextColor(color);
        }
    }
}
