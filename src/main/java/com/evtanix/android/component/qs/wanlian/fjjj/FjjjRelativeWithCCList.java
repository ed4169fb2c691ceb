package com.evtanix.android.component.qs.wanlian.fjjj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.TableAdapter;
import com.evtanix.optimize.ViewHolder;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A graded fund trade page: its order form (a {@link ControllableView}) over the account's
 * holdings, the server's holdings table asked for under frame 2605 as the form asks for it. A
 * holding tapped is handed to the form, and the form hides the holdings while its code search
 * covers the page.
 */
public class FjjjRelativeWithCCList extends RelativeLayout implements DataReceiver, AdapterView.OnItemClickListener {
	static final int HOLDINGS_FRAME = 2605;
	static final int HOLDINGS_PAGE = 1808;
	/** The cells of a row: name (2103) over code (2102), amount (2117) over available (2118), price (2124) over value (2125). */
	private static final int[][] CELLS = { { 2103, 2102 }, { 2117, 2118 }, { 2124, 2125 } };

	/** The order form of the page. */
	public interface ControllableView {
		/** Given the page's controller of the views around the form. */
		void setViewsController(ViewsController viewsController);

		/** Told of the row of the holdings tapped. */
		void onClickItem(TableAdapter.TableData data, int row);
	}

	/** Hides and shows the views around the form: the holdings. */
	public interface ViewsController {
		void showViews();

		void hideViews();
	}

	/** The page's thread, where the holdings are shown. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ListView holdingsList;
	private TableAdapter holdingsAdapter;
	private ControllableView form;

	public FjjjRelativeWithCCList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		holdingsList = (ListView) findViewById(R.id.stockcodelist);
		holdingsAdapter = new TableAdapter(getContext(), R.layout.view_chicang_stock_list_item5) {
			@Override
			protected void bindView(ViewHolder holder, TableAdapter.TableRow row, int position) {
				int[] ids = { R.id.result0, R.id.result1, R.id.result2 };
				for (int i = 0; i < ids.length; i++) {
					holder.bind(ids[i], getValue(position, CELLS[i][0]) + "\n" + getValue(position, CELLS[i][1]));
				}
				holder.getView(R.id.result3).setVisibility(GONE);
			}
		};
		holdingsList.setAdapter(holdingsAdapter);
		holdingsList.setOnItemClickListener(this);
		form = findForm(this);
		if (form != null) {
			form.setViewsController(new ViewsController() {
				@Override
				public void showViews() {
					holdingsList.setVisibility(VISIBLE);
				}

				@Override
				public void hideViews() {
					holdingsList.setVisibility(INVISIBLE);
				}
			});
		}
	}

	private static ControllableView findForm(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ControllableView) {
				return (ControllableView) child;
			}
			if (child instanceof ViewGroup) {
				ControllableView found = findForm((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Asks for the holdings. */
	@Override
	public void request() {
		try {
			RequestSender.send(HOLDINGS_FRAME, HOLDINGS_PAGE, InstanceRegistry.register(this), "");
		} catch (RequestException e) {
			Logger.error("FjjjRelativeWithCCList", e.getMessage());
		}
	}

	@Override
	public void receive(DataMessage message) {
		if (!(message instanceof ResponseData)) {
			return;
		}
		ResponseData table = (ResponseData) message;
		final TableAdapter.TableData data = new TableAdapter.TableData();
		data.columns = new TableAdapter.TableColumns();
		data.columns.ids = table.getColumnIds();
		data.columns.names = table.getColumnNames();
		int columns = data.columns.ids == null ? 0 : data.columns.ids.length;
		List<TableAdapter.TableRow> rows = new ArrayList<TableAdapter.TableRow>();
		for (int r = 0; r < table.getRowCount(); r++) {
			TableAdapter.TableRow row = new TableAdapter.TableRow();
			row.values = new String[columns];
			row.colors = new int[columns];
			for (int c = 0; c < columns; c++) {
				String[] values = table.getColumnData(data.columns.ids[c]);
				int[] colors = table.getColumnColors(data.columns.ids[c]);
				row.values[c] = values == null ? "" : values[r];
				row.colors[c] = colors == null ? 0 : colors[r];
			}
			rows.add(row);
		}
		data.rows = rows;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				holdingsAdapter.setData(data);
				holdingsAdapter.setRows(data.rows);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (form != null) {
			form.onClickItem(holdingsAdapter.getData(), position);
		}
	}
}
