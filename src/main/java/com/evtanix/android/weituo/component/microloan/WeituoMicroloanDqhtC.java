/*
 * Turns a table answer into a list of titled messages and shows a tapped one in a notice. On
 * inflation the page binds its list to an adapter over the shared item list. `receive` builds the
 * new items on the calling thread, then posts three tasks in order: swap the items, choose the
 * form or the list view, and notify. The handler shows a message's notice on the main looper, and
 * removal drops its pending messages along with the instance id.
 */
package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DqhtCDismissListener;
import com.evtanix.optimize.DqhtCMessageClickListener;
import com.evtanix.optimize.DqhtCNotifyTask;
import com.evtanix.optimize.DqhtCResultTask;
import com.evtanix.optimize.DqhtCShowFormTask;
import com.evtanix.optimize.DqhtCShowListTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of another version of the small-loan pages, the loan contracts that fall due, each a
 * message in a list: only what its extracted listeners use. A table answer becomes the messages
 * (one a row: its first value the title, the others "column: value" lines), or the empty view
 * when it has none; a tapped message opens in a notice. A text answer's title shows as the
 * page's result.
 */
public class WeituoMicroloanDqhtC extends LinearLayout implements ComponentLifecycle, DataReceiver {

	/** One contract: a title and its lines. */
	public class MessageItem {
		public String title;
		public String text;
	}

	/** The views of one message row, and the page whose row it is. */
	public class MessageHolder {
		public final WeituoMicroloanDqhtC page = WeituoMicroloanDqhtC.this;
		TextView titleView;
		TextView textView;
	}

	/**
	 * Cleared and refilled only inside a posted runnable, so the adapter, which reads it on the
	 * page's thread, never sees a half-built list.
	 */
	private final List<MessageItem> items = new ArrayList<MessageItem>();
	private MessageAdapter adapter;
	private ListView listView;
	private View emptyView;
	private TextView resultView;

	/** Shows a tapped message (what 3, the item in obj) on the page's thread. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other `what`, or an `obj` that is not a MessageItem, is ignored.
			if (msg.what == 3 && msg.obj instanceof MessageItem) {
				MessageItem item = (MessageItem) msg.obj;
				Dialog dialog = DialogFactory.createDialog(getContext(), item.title, item.text, "确定");
				// `findViewById` assumes the created notice has an `ok_btn` view; the listener is
				// attached before `show`.
				dialog.findViewById(R.id.ok_btn).setOnClickListener(
						new DqhtCDismissListener(WeituoMicroloanDqhtC.this, dialog));
				dialog.show();
			}
		}
	};

	public WeituoMicroloanDqhtC(Context context) {
		super(context);
	}

	public WeituoMicroloanDqhtC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Handler getHandler(WeituoMicroloanDqhtC page) {
		return page.handler;
	}

	public static BaseAdapter getAdapter(WeituoMicroloanDqhtC page) {
		return page.adapter;
	}

	public static View getEmptyView(WeituoMicroloanDqhtC page) {
		return page.emptyView;
	}

	public static ListView getListView(WeituoMicroloanDqhtC page) {
		return page.listView;
	}

	/** Shows the text as the page's result. */
	public static void showResultText(WeituoMicroloanDqhtC page, String text) {
		// `resultView` stays null before `onPageFinishInflate` or when the layout has no
		// `R.id.result`, so the text is then dropped.
		if (page.resultView != null) {
			page.resultView.setText(text);
		}
	}

	@Override
	public void onPageFinishInflate() {
		// These fields are null until this runs, and the posted tasks of `receive` read them
		// through the static getters.
		listView = (ListView) findViewById(R.id.content_list);
		emptyView = findViewById(R.id.empty_note);
		resultView = (TextView) findViewById(R.id.result);
		// Created even when the list is missing, so `getAdapter` is non-null once inflation is
		// done.
		adapter = new MessageAdapter();
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			int[] ids = data.getColumnIds();
			String[] names = data.getColumnNames();
			final List<MessageItem> newItems = new ArrayList<MessageItem>();
			// Cell (r, c) is `getColumnData(ids[c])[r]`, so every column's data array must have at
			// least `getRowCount()` entries.
			for (int r = 0; r < data.getRowCount(); r++) {
				MessageItem item = new MessageItem();
				StringBuilder text = new StringBuilder();
				for (int c = 0; c < ids.length; c++) {
					String value = data.getColumnData(ids[c])[r];
					// With columns A, B, C and row values "H1", "500", "30", the title is "H1" and
					// the text is "B: 500\nC: 30".
					if (c == 0) {
						item.title = value;
					} else {
						if (text.length() > 0) {
							text.append('\n');
						}
						// A column with no name, because `names` is null or too short, still gets
						// a line, such as ": 500".
						text.append(names != null && c < names.length ? names[c] : "").append(": ").append(value);
					}
				}
				item.text = text.toString();
				newItems.add(item);
			}
			// The swap runs on the page's thread before the two tasks posted after it, because
			// `post` keeps the order of the queue.
			post(new Runnable() {
				@Override
				public void run() {
					items.clear();
					items.addAll(newItems);
				}
			});
			// An answer with no rows picks the form task, and any other answer picks the list
			// task.
			post(newItems.isEmpty() ? new DqhtCShowFormTask(this) : new DqhtCShowListTask(this));
			post(new DqhtCNotifyTask(this));
		} else if (message instanceof PendingRequest) {
			post(new DqhtCResultTask(this, (PendingRequest) message));
		}
	}

	@Override
	public void request() {
	}

	private class MessageAdapter extends BaseAdapter {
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
			MessageHolder holder;
			// A recycled row keeps its holder in its tag, so only new rows build their views.
			if (convertView == null) {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(VERTICAL);
				row.setPadding(16, 12, 16, 12);
				holder = new MessageHolder();
				holder.titleView = new TextView(getContext());
				holder.textView = new TextView(getContext());
				row.addView(holder.titleView);
				row.addView(holder.textView);
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			MessageItem item = items.get(position);
			holder.titleView.setText(item.title);
			holder.textView.setText(item.text);
			// A listener is set on every bind, because a recycled row now shows a different item.
			convertView.setOnClickListener(new DqhtCMessageClickListener(holder, item));
			return convertView;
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
		// The null token removes every pending message, so no notice opens after the page is gone.
		handler.removeCallbacksAndMessages(null);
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
