/*
 * Keeps the account's option positions and hands the contract of a tapped one to its listeners.
 * request sends the query under FRAME_ID and PAGE_ID with control 2167 set to 0, tagged with the
 * list's id from InstanceRegistry. Each ResponseData answer becomes one
 * StockOptionChicangView.ChicangModel per row, holding every column the answer lists, and is
 * swapped into models on the view's thread before the adapter redraws. Rows are drawn by
 * StockOptionChicangView; a tap builds a QqhySelection from the row's name and code and passes it
 * to each listener.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.QqhySelection;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The option positions under the option trading page: asked of the server on each refresh, one
 * row each; a tap on a row hands its contract to the listeners.
 */
public class StockOptionChicangList extends ListView implements AdapterView.OnItemClickListener, DataReceiver {
    /** The frame and page of the positions' query (kind 0: every position). */
    static final int FRAME_ID = 3616;
    static final int PAGE_ID = 22012;
    /** The column of the contract's code. */
    static final int CODE_ID = 3950;

    /** Hears the contract of the position tapped. */
    public interface ItemClickStockSelectListener {
        void notifySelectStock(QqhySelection selection);
    }

    /**
     * Holds no listener twice, since adding checks contains first.
     */
    private final ArrayList<ItemClickStockSelectListener> listeners = new ArrayList<ItemClickStockSelectListener>();
    private List<StockOptionChicangView.ChicangModel> models = new ArrayList<StockOptionChicangView.ChicangModel>();
    private final PositionAdapter adapter = new PositionAdapter();

    public StockOptionChicangList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void addItemClickStockSelectListner(ItemClickStockSelectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(ItemClickStockSelectListener listener) {
        listeners.remove(listener);
    }

    /** The positions shown (none before the first answer). */
    public List<StockOptionChicangView.ChicangModel> getModel() {
        // Returns the live list; the next answer replaces it rather than changing it, so a caller
        // keeping it holds the old rows.
        return models;
    }

    /** Asks the server for the positions again. */
    public void requestByRefresh() {
        request();
    }

    @Override
    public void request() {
        try {
            // Control 2167 with value 0 asks for every kind of position, as the field's comment
            // names kind 0.
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceId(this),
                    "ctrlcount=1\nctrlid_0=2167\nctrlvalue_0=0");
        } catch (RequestException e) {
            // On failure nothing is sent or shown, and the list keeps its old rows.
            Logger.error("StockOptionChicangList", "request: " + e.getMessage());
        }
    }

    /** The list's rows in the colours of the app's theme. */
    public void initTheme() {
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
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
            // The answer's own column ids are used, not a fixed set, so a model holds whatever
            // columns the server sent.
            int[] ids = data.getColumnIds();
            final ArrayList<StockOptionChicangView.ChicangModel> rows = new ArrayList<StockOptionChicangView.ChicangModel>();
            for (int r = 0; r < data.getRowCount(); r++) {
                String[] row = new String[ids.length];
                for (int c = 0; c < ids.length; c++) {
                    row[c] = data.getColumnData(ids[c])[r];
                }
                // Each model maps column id to value, e.g. ids {2103, 3950} and row {"A", "B"}
                // give getValue(3950) = "B".
                rows.add(new StockOptionChicangView.ChicangModel(ids, row));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Swapping and notifying in one runnable keeps the adapter's count and the
                    // data it draws from the same list.
                    models = rows;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StockOptionChicangView.ChicangModel model = models.get(position);
        // The name comes from StockOptionChicangView.NAME_ID and the code from CODE_ID; a column
        // the answer lacked gives null through the model's HashMap.
        QqhySelection selection = new QqhySelection(model.getValue(StockOptionChicangView.NAME_ID), model.getValue(CODE_ID));
        // Looping over a copy lets a listener remove itself while being told without a
        // ConcurrentModificationException.
        for (ItemClickStockSelectListener listener : new ArrayList<ItemClickStockSelectListener>(listeners)) {
            listener.notifySelectStock(selection);
        }
    }

    private class PositionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast needs the item layout's root to be a StockOptionChicangView; a reused
            // convertView is only given the new model.
            StockOptionChicangView row = (StockOptionChicangView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_stock_option_chicang_item, parent, false));
            row.setModel(models.get(position));
            return row;
        }
    }
}
