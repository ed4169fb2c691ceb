/*
 * Shows a two-level F10 list for one stock, with title rows each followed by the page rows under
 * them, built from a NewsGroup response. parseRuntimeParam is the entry point: it stores the
 * stock, builds a request URL in simple or full form and sends it through sendRequest. init
 * chooses between those two forms from the runtime query string. onDataReceived turns the reply
 * into ListItem rows in items and posts a RefreshTask to the handler. ItemAdapter draws the rows
 * and decides which are clickable, and onItemClick dispatches a page-open request for rows whose
 * list type is 1. The simple-mode base URL comes from a zx_addr entry in a passport file, read
 * from app files first and from the PassportStore second.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.UiManager;
import com.evtanix.optimize.RefreshTask;
import com.evtanix.optimize.CancelListener;
import com.evtanix.optimize.CancelDialogListener;
import com.evtanix.optimize.DismissListener;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.ResultParam;
import com.evtanix.optimize.ActionRequest;
import com.evtanix.optimize.NewsCache;
import com.evtanix.optimize.NewsGroup;
import com.evtanix.optimize.NewsItem;
import com.evtanix.optimize.NewsResponse;
import com.evtanix.optimize.FileUtils;
import com.evtanix.optimize.PassportStore;
import com.evtanix.optimize.KeyProvider;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯数据(NewsCache)的显示器
 * 处理页面中各种控件的显示和用户事件
 */
public class F10List extends NewsBase implements AdapterView.OnItemClickListener, ComponentLifecycle {
	/**
	 * Draws rows from its own copy of the list: view type 0 is a title row and 1 is a page row,
	 * and isEnabled decides which rows respond to clicks.
	 */
	public class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 显示数据源
		private List<ListItem> items = new ArrayList<ListItem>();

		@Override
		public Object getItem(int position) { return getItemAt(position); }

		/**
		 * Replaces the adapter's contents instead of keeping the caller's list, so later additions
		 * or removals on that list are not seen; null simply empties the adapter.
		 */
		public void setItems(List<ListItem> list) {
			items.clear();
			if (list != null) {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() { return items == null ? 0 : items.size(); }

		public ListItem getItemAt(int index) { return items == null ? null : items.get(index); }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every title or page row; convertView is handed back only
			// for a view type other than 0 or 1.
			View view = null;
			int itemViewType = getItemViewType(position);
			ListItem item = getItemAt(position);
			int viewBackgroudColor = ThemeUtils.getColor(getContext(), R.color.global_bg);
			int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
			int textLightColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
			switch (itemViewType) {
				case 0:
					TextView textView = (TextView) inflater.inflate(R.layout.view_f10_title, null);
					view = textView;
					textView.setBackgroundColor(viewBackgroudColor);
					textView.setTextColor(textDarkColor);
					textView.setText(item.getTitle());
					view.setTag("" + position);
					break;
				case 1:
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_f10_item, null);
					view = layout;
					layout.setBackgroundColor(viewBackgroudColor);

					TextView name = (TextView) layout.findViewById(R.id.f10_item);
					TextView subItem = (TextView) layout.findViewById(R.id.f10_subitem);
					name.setTextColor(textDarkColor);
					subItem.setTextColor(textLightColor);
					name.setText(item.getName());
					// In simple mode the update-time line is hidden; otherwise it shows the update
					// label followed by the time, or by the nothing string when the row has no
					// time.
					if (isSimpleMode) {
						subItem.setVisibility(View.GONE);
					} else {
						if (item.getUptime() == null) {
							subItem.setText(getResources().getString(R.string.update) + getResources().getString(R.string.nothing));
						} else {
							subItem.setText(getResources().getString(R.string.update) + item.getUptime());
						}
					}
					view.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_backgroud));
					view.setTag("" + position);
					break;
				default:
					view = convertView;
					break;
			}
			return view;
		}

		@Override
		public int getViewTypeCount() { return 2; }

		@Override
		public int getItemViewType(int position) { return getItemAt(position).getType() == 0 ? 0 : 1; }

		public String getUptimeAt(int position) {
			ListItem item = getItemAt(position);
			return item.getUptime() == null ? null : item.getUptime();
		}

		@Override
		public boolean isEnabled(int position) {
			// Title rows are never clickable; a page row with no update time is disabled in full
			// mode but stays clickable in simple mode.
			boolean enable = getItemViewType(position) != 0;
			if (getUptimeAt(position) == null && !isSimpleMode) {
				enable = false;
			}
			return enable;
		}
	}

	/**
	 * 表格项数据结构
	 */
	class ListItem {
		private String url, title, name, uptime;
		/**
		 * listType is copied from the listtype values of the response; onItemClick acts only on
		 * rows where it is 1.
		 */
		private int type/**0:标题，１：页面项*/, listType;

		public int getType() { return type; }

		public void setType(int type) { this.type = type; }

		public int getListType() { return listType; }

		public void setListType(int listType) { this.listType = listType; }

		public String getTitle() { return title; }

		public void setTitle(String title) { this.title = title; }

		public String getName() { return name; }

		public void setName(String name) { this.name = name; }

		public String getUptime() { return uptime; }

		public void setUptime(String uptime) { this.uptime = uptime; }

		public String getUrl() { return url; }

		public void setUrl(String url) { this.url = url; }
	}
	// 列表页面显示数据
	public List<ListItem> items;
	public ItemAdapter adapter;
	// 页面的创建方式
	protected int groupType;
	// 显示数据请求时所带的股票代码和股票名称
	protected ContractInfo stockParam;

	// 判断简易模式的标示变量
	private boolean isSimpleMode;
	/**
	 * Kept from init so the passport readers can reach app files.
	 */
	private Context context;

	private DataManager swf10Manager;
	private QueryStringParser filePassport;
	private PassportStore sdcardPassport;
	private String swf10Url = null;
	/**
	 * Bound to the looper of the thread that constructs the view; postRefresh queues RefreshTask
	 * onto it instead of running it inline.
	 */
	private Handler handler = new Handler();

	public F10List(Context context) {
		super(context);
	}

	public F10List(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public F10List(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attr) {
		this.context = context;
		if (context != null && attr != null) {
			TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.NewsGroup);
			// groupType comes from the first NewsGroup styleable attribute, defaulting to -1; when
			// no attributes are given it keeps the int default of 0.
			this.groupType = ta.getInt(0, -1);
			ta.recycle();
		}

		this.adapter = new ItemAdapter();
		this.items = new ArrayList<ListItem>();
		this.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		this.setOnItemClickListener(this);
		this.setAdapter(adapter);
		// 列表滚动优化设置
		setCacheColorHint(ThemeUtils.getColor(this.getContext(), R.color.global_bg));

		setBackgroundColor(ThemeUtils.getColor(this.getContext(), R.color.global_bg));

		int color = ThemeUtils.getColor(this.getContext(), R.color.list_divide_color);
		setDivider(new ColorDrawable(color));
		setDividerHeight(1);

		isSimpleMode = false;
		// Simple mode is switched on only when the qsid value in the runtime query string equals
		// the fixed value below; any other or missing qsid keeps full mode.
		String qsid = new QueryStringParser(SessionManager.getInstance().getRuntimeConfig().getQueryString()).getValue("qsid");
		if ("166".equals(qsid)) {
			isSimpleMode = true;
		}
		filePassport = new QueryStringParser(context);
		sdcardPassport = new PassportStore(context);

		// When the passport has a usable zx_addr entry, the shared data manager's base URL is set
		// from it, and parseRuntimeParam later reads that base back to build simple-mode URLs.
		this.swf10Url = getSWF10URL();
		if (this.swf10Url != null) {
			if (this.swf10Manager == null) {
				this.swf10Manager = SessionManager.getInstance().getDataManager();
			}
			this.swf10Manager.setBaseUrl(this.swf10Url);
		}
	}

	@Override
	protected void handleEvent(int type) {
		super.handleEvent(type);
		// Event type 2 only redraws the rows the adapter already holds; other types are handled by
		// the base class alone.
		switch (type) {
			case 2:
				refreshAdapter();
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新界面数据
	 */
	private void refreshAdapter() { adapter.notifyDataSetChanged(); }

	/**
	 * Each call queues a separate RefreshTask, so several calls in a row produce several
	 * refreshes.
	 */
	private void postRefresh() {
		RefreshTask task = new RefreshTask(this);
		handler.post(task);
	}

	@Override
	protected String getClassName() { return "F10List"; }

	/**
	 * 根据资讯数据更新表格
	 */
	@Override
	protected void onDataReceived(NewsResponse data) {
		// The response is cast to NewsGroup, so any other type fails here. Each group entry adds
		// one title row and then one page row per value, reading listname, listtype and url as
		// parallel arrays at the same index j. For example, an entry of size 2 yields a title row
		// plus two page rows. Rows are appended, not replaced, which is why parseRuntimeParam
		// clears items before each request.
		NewsGroup group = (NewsGroup) data;
		for (int i = 0, size = group.size(); i < size; i++) {
			NewsItem items = group.getItem(i);
			String title = items.getValue("title");
			ListItem parent = new ListItem();
			parent.setType(0);
			parent.setTitle(title);

			this.items.add(parent);
			for (int j = 0; j < items.size(); j++) {
				ListItem child = new ListItem();
				child.setType(1);
				child.setName(items.getValues("listname")[j]);

				// listtype must be an integer string, or parseInt throws NumberFormatException and
				// stops the whole update.
				child.setListType(Integer.parseInt(items.getValues("listtype")[j]));

				// The uptime array may be missing or shorter than the others; rows past its end
				// keep a null time, which disables them in full mode.
				if (items.getValues("uptime") != null && items.getValues("uptime").length > j) {
					child.setUptime(items.getValues("uptime")[j]);
				}

				child.setUrl(items.getValues("url")[j]);
				this.items.add(child);
			}
		}
		postRefresh();
	}

	public void lock() {}

	public void onBackground() {}

	public void onForeground() {}

	/**
	 * Reapplies the same theme colours and divider as init, so a theme change shows once the page
	 * is active again.
	 */
	public void onActivity() {
		// 列表滚动优化设置
		setCacheColorHint(ThemeUtils.getColor(this.getContext(), R.color.global_bg));

		setBackgroundColor(ThemeUtils.getColor(this.getContext(), R.color.global_bg));

		int color = ThemeUtils.getColor(this.getContext(), R.color.list_divide_color);
		setDivider(new ColorDrawable(color));
		setDividerHeight(1);
	}

	public int OnNotifyProcess(String type) {
		return 0;
	}

	public void onPageFinishInflate() {}



	public void onRemove() {
		releaseResources();
	}

	private void showPriceDialog() {
		UiManager uiManager = RequestSender.getUiManager();
		if (uiManager != null) {
			Activity activity = uiManager.getActivity();
			if (activity != null) {

				LinearLayout layout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.page_gg_hangqing_price, null);
				Dialog dialog = null;
				// From API level 14 a standard AlertDialog with a cancel button is used; older
				// versions get a styled Dialog whose content area receives the price layout and
				// whose own cancel button closes it.
				if (Build.VERSION.SDK_INT >= 14) {
					dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.price_dialog_title).setIcon(null).setCancelable(true).setNegativeButton(R.string.price_dialog_cancel, new CancelListener(this)).create();
					dialog.show();
				} else {
					dialog = new Dialog(activity, R.style.PriceDialog);
					dialog.setContentView(R.layout.component_price_detail_dialog);
					RelativeLayout contentLayout = (RelativeLayout) dialog.findViewById(R.id.content);
					contentLayout.addView(layout);
					Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_button_cancle);
					cancelBtn.setOnClickListener(new CancelDialogListener(this, dialog));
					dialog.show();

				}
				// The price area is fed the current stock as a type 1 runtime parameter and asked
				// to request data only when it is a GGDetailPriceTable; the dismiss listener gets
				// the price area either way.
				RelativeLayout priceLayout = (RelativeLayout) layout.findViewById(R.id.gg_hangqing_price);
				if (priceLayout instanceof GGDetailPriceTable) {// 更新股票信息:
					GGDetailPriceTable gdpt = (GGDetailPriceTable) priceLayout;
					gdpt.parseRuntimeParam(new RuntimeParam(1, stockParam));
					gdpt.request();
				}
				dialog.setOnDismissListener(new DismissListener(this, priceLayout));
			}
		}
	}

	public void parseRuntimeParam(RuntimeParam data) {
		int type = data.getType();
		// Types 1 and 21 carry the stock to show. Type 30 carries a result and opens the price
		// dialog for request IDs 6016 and 6075. Every other type, 1 and 21 included, starts a new
		// list request once urlFormat and a stock are both known.
		if (type == 1 || type == 21) {
			stockParam = (ContractInfo) data.getValue();
		}
		if (type == 30) {
			ResultParam param = (ResultParam) data.getValue();
			int requestID = param.getRequestId();
			if (requestID == 6016 || requestID == 6075) {
				showPriceDialog();
			}
		} else if (this.urlFormat != null && stockParam != null) {
			String url = "";
			if (isSimpleMode) {// 简版f10
				// Simple mode builds the URL from the data manager's base URL, the stock code and
				// a key looked up by the stock's market ID; the key stays empty when no
				// KeyProvider instance exists.
				if (swf10Manager == null) {// 取swf10的base
					swf10Manager = SessionManager.getInstance().getDataManager();
				}
				swf10Url = swf10Manager.getBaseUrl();
				String zd = RequestSender.getMarketId(stockParam.stockCode);
				KeyProvider provider = KeyProvider.getInstance();
				String k = "";
				if (provider != null) {
					k = provider.getKey(zd);
				}
				url = StringUtils.buildSimpleF10Url(urlFormat, swf10Url, stockParam.stockCode, k);
			} else {// 原厂f10
				url = StringUtils.buildF10Url(urlFormat, stockParam.stockCode);
			}
			// 组装请求包
			if (newsCache == null) {
				newsCache = new NewsCache();
			}
			// Old rows are cleared and a refresh is posted before sending, so the previous stock's
			// list disappears while the new request is pending and onDataReceived appends to an
			// empty list.
			items.clear();
			postRefresh();
			sendRequest(url, newsCache, R.string.waiting_dialog_notice);
		}
	}

	public void unlock() {}

	/**
	 * F10列表　点击处理
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only page rows inside the adapter's range whose list type is 1 open anything. The
		// request carries the row's URL, its name as title and stock name plus code as stock text,
		// so stockParam must already be set.
		if (position >= 0 && this.adapter != null) {
			if (this.adapter.getCount() > position) {
				ListItem item = this.adapter.getItemAt(position);
				if (item.getType() != 0) {
					if (item.getListType() == 1) {
						ListItem innerItem = this.adapter.getItemAt(position);
						ActionRequest request = new ActionRequest();
						request.setActionType(0);
						request.setUrl(item.getUrl());
						request.setTitle(innerItem.getName());
						request.setStockText(this.stockParam.stockName + " " + this.stockParam.stockCode);
						request.setFlag(false);
						request.setOpenMode(2);

						RequestMessage testRequest = new RequestMessage(1, 2058);

						RequestParam param = new RequestParam(24, request);
						testRequest.setParam(param);

						RequestSender.dispatch(testRequest);
					}
				}
			}
		}
	}
	/**
	 * Scans the passport text line by line, split on CRLF, for the first zx_addr key and returns
	 * the second pipe-separated field of its value; for a line zx_addr=a|b the result is b.
	 * Returns null when there is no passport, no zx_addr line, or no pipe in that value. Bytes are
	 * decoded with the platform default charset.
	 */
	private String getSWF10URL() {
		byte[] content = readPassport();
		String[] args;
		if (content != null) {
			String strContent = new String(content);
			String[] argSet = strContent.split("\r\n");
			for (int i = 0; i < argSet.length; i++) {
				args = argSet[i].split("=");
				if (args != null && args.length > 1 && args[0].equals("zx_addr")) {
					args = args[1].split("\\|");
					if (args != null && args.length > 1) {
						return args[1];
					}
					break;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * The copy in the app's files wins; the PassportStore copy is read only when that one returns
	 * null.
	 */
	private byte[] readPassport() {
		byte[] content = getFilesPassport();
		if (content == null) {
			content = getSdcardPassport();
		}
		return content;
	}

	private byte[] getFilesPassport() {
		if (this.filePassport == null) {
			this.filePassport = new QueryStringParser(this.context);
		}
		return FileUtils.readFile(this.context, "passport.dat");
	}

	private byte[] getSdcardPassport() {
		if (this.sdcardPassport == null) {
			this.sdcardPassport = new PassportStore(this.context);
		}
		return this.sdcardPassport.read("passport.dat");
	}


}
