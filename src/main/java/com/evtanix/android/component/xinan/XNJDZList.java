/*
 * Loads an article list page by page over HTTP into a pull-to-refresh ListView.
 * requestDataByForumId builds the parameters, and each load then runs LoadTask on a ThreadPool
 * thread. LoadTask posts the parameters with the page index and the user's dictsale value, reads
 * totalCount and the result list, appends the items and decides whether pulling up may load more,
 * then hands UI work to the handler. A Timer arms a 20-second timeout for each load that posts
 * TimeoutRunnable unless cancelled first, and onRemove stops that timer for good.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.ArticleListRefreshTask;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ForumItem;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.optimize.JsonListParser;
import com.evtanix.optimize.ListHandler;
import com.evtanix.optimize.ListLoadedTask;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NewsListAdapter;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.TimeoutRunnable;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 分页加载的文章列表组件
 * 
 */
public class XNJDZList extends PullToRefreshExpandableListView implements PullToRefreshExpandableListView.OnRefreshListener,
		ComponentLifecycle {
	public static final int KEY_SUCSS = 1;
	public static final int KEY_FAIL = -1;

	private Context context;

	private boolean firstLoad = true;

	private String requestUrl;
	/**
	 * The next page to request, starting at 1. onRefresh kind 1 and needClear both put it back to
	 * 1.
	 */
	private int pageIndex = 1;

	/**
	 * The size of the last page received. A value below 20 marks it as the last page.
	 */
	private int pageItemCount;

	private List<ForumItem> items = new ArrayList<ForumItem>();

	private NewsListAdapter adapter;

	/**
	 * Set by a full refresh so that the next LoadTask empties items and restarts at page 1 before
	 * sending.
	 */
	private boolean needClear = false;
	private ForumItem requestParams;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private LayoutInflater inflater = null;
	private TextView emptyView = null;

	private FrameLayout.LayoutParams emptyLayoutParams = null;
	private String emptyText = "暂无数据";

	private String forumId;

	/**
	 * totalCount from the last reply. requestDataByForumId also passes it as an argument when it
	 * builds the parameters.
	 */
	public int totalcount = 0;

	/**
	 * Created in onFinishInflate and cancelled in onRemove. While it is null, no timeout is armed.
	 */
	private Timer refreshTimer;
	private TimeoutTask timeoutTask;// timer的任务
	private Handler handler = new ListHandler(this);

	public XNJDZList(Context context, int arg1) {
		super(context, arg1);

	}

	/**
	 * @Description: 构造函数
	 * @param context
	 *            上下文
	 * @param attrs
	 */
	public XNJDZList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @Description:构造函数
	 * @param context
	 *            上下文
	 */
	public XNJDZList(Context context) {
		super(context);
	}

	/**
	 * @see android.view.View#onFinishInflate()
	 */

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.context = getContext();
		this.inflater = LayoutInflater.from(context);
		this.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		loadMoreEnabled = false;
		emptyView = (TextView) inflater.inflate(
				R.layout.view_messagecenternew_nomessage_tipview, null);
		emptyLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		emptyLayoutParams.gravity = Gravity.CENTER;
		emptyView.setText(emptyText);
		emptyView.setTextColor(Color.BLACK);
		emptyView.setVisibility(View.GONE);
		emptyView.setBackgroundColor(getResources().getColor(
				R.color.global_bg));
		refreshTimer = new Timer("timer_" + "XNJDZList");
	}

	/**
	 * 通过主题ID请求列表内容
	 */
	public void requestDataByForumId(String url, String headline) {
		// The parameters are built once here and reused by every later load, which changes only
		// the page index. The "20" matches the page-size threshold that LoadTask checks.
		requestParams = new ForumItem(url, "20", totalcount + "", headline);
		this.forumId = url;
		executeLoadTask();
	}

	private void executeLoadTask() {
		ThreadPool.getInstance().execute(new LoadTask());
	}

	public class LoadTask implements Runnable {
		/** The list this task loads, for the task that shows its result. */
		public final XNJDZList list = XNJDZList.this;

		private LoadTask() {
		}

		@Override
		public void run() {
			// Cancelling before arming keeps at most one timeout pending from this path.
			cancelTimeout();// 取消可能的超时任务
			scheduleTimeout();// 启动20s超时计时
			try {
				if (needClear) {
					pageIndex = 1;
					itemsOf(XNJDZList.this).clear();
					needClear = false;
				}
				// 隐藏空数据提示
				if (emptyViewOf(XNJDZList.this).isShown()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							emptyViewOf(XNJDZList.this).setVisibility(View.GONE);
						}
					});
				}

				// A load started before requestDataByForumId has no parameters. The exception that
				// follows lands in the catch below, which shows the empty view.
				requestParams.setPageIndex(String.valueOf(pageIndex));
				List<BasicNameValuePair> postData = requestParams.getPostParams();

				// 组装用户分销参数
				UserInfo2 bean = UserInfoManager.getInstance().getUserInfo();
				if (bean != null) {
					postData.add(new BasicNameValuePair("dictsale", bean
							.getDictSale()));
				}
				Logger.d("XNJDZList", "requestURl=" + requestUrl + pageIndex);
				// 执行http请求
				String httpResultStr = HttpClientUtils.post(
						ApiConfig.FORUM_LIST_URL, postData, 1);
				String jsonAddress = JsonListParser.parseToMap(
						httpResultStr).get("result");
				JSONObject jsonResult = new JSONObject(httpResultStr);
				totalcount = jsonResult.getInt("totalCount");
				List<ForumItem> postDataChange = ForumItem
						.parseList(jsonAddress);
				pageItemCount = postDataChange.size();

				if (items == null) {
					items = new ArrayList<ForumItem>();
				}
				// This compares the total item count with the page index. With totalCount 45 and
				// page 1, the next load asks for page 2, and the index keeps growing on each reply
				// while totalCount exceeds it.
				if (totalcount > pageIndex) {
					pageIndex++;
				}
				
				if (postDataChange != null && postDataChange.size() > 0) {
					loadMoreEnabled = true;
					itemsOf(XNJDZList.this).addAll(postDataChange);

				}
				
				// 全部加载完毕或小于20条，不允许上拉加载
				if (pageItemCount < 20 || itemsOf(XNJDZList.this).size() >= totalcount) {
					loadMoreEnabled = false;
				}
				// Cancelled before posting the result, so the timeout cannot fire for a load that
				// has finished.
				cancelTimeout();// 取消超时
				handler.post(new ListLoadedTask(this));

			} catch (Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						emptyViewOf(XNJDZList.this).setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
	/**
	 * These static accessors let LoadTask and the handler's tasks reach private fields; itemsOf
	 * returns a raw List.
	 */
	private static List itemsOf(XNJDZList xNJDZList) {
		return xNJDZList.items;
	}

	private static TextView emptyViewOf(XNJDZList xNJDZList) {
		return xNJDZList.emptyView;
	}

	// Accessors for the handler's tasks.

	public static NewsListAdapter getAdapter(XNJDZList xNJDZList) {
		return xNJDZList.adapter;
	}

	public static List<ForumItem> getItems(XNJDZList xNJDZList) {
		return xNJDZList.items;
	}

	/** Shows the empty tip over the list while it has no articles. */
	public static void showEmptyView(XNJDZList xNJDZList) {
		xNJDZList.updateEmptyView();
	}


	private String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Removing before adding avoids adding a view that already has a parent, which Android rejects
	 * with an exception. When items exist, the tip is only removed.
	 */
	private void updateEmptyView() {
		if (items == null || items.size() <= 0) {
			refreshableViewHolder.removeView(emptyView);
			refreshableViewHolder.addView(emptyView, emptyLayoutParams);
			refreshableViewHolder.setBackgroundColor(Color.BLACK);
		} else {
			refreshableViewHolder.removeView(emptyView);
		}

	}

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listview = new ListView(context, attrs);
		listview.setId(android.R.id.list);
		return listview;
	}

	@Override
	public void onRefresh(int kind) {
		// Kind 1 is a full reload from page 1. Other kinds load the page at the current pageIndex
		// and append it to items.
		switch (kind) {
		case 1:
			needClear = true;
			pageIndex = 1;
			break;
		default:
			break;
		}
		executeLoadTask();
	}

	/**
	 * @see android.widget.ExpandableListView#setAdapter(android.widget.ExpandableListAdapter)
	 */

	public void setAdapter(BaseAdapter listAdapter) {
		// Because of the cast, only a NewsListAdapter may be passed; any other BaseAdapter throws
		// ClassCastException.
		adapter = (NewsListAdapter) listAdapter;
		listView.setAdapter(adapter);
	}

	/**
	 * @param listener
	 *            child点击事件观察者
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}

	/**
	 * @return forumId
	 */
	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}
	
	public class TimeoutTask extends TimerTask {
		/** The list whose load timed out. */
		public final XNJDZList list = XNJDZList.this;

		TimeoutTask() {
		}

		@Override
		public void run() {
			// Runs on the Timer's thread, so the timeout handling is posted to the handler instead
			// of touching views here.
			handler.post(new TimeoutRunnable(this));
		}
	}
	
	/**
	 * 刷新界面数据
	 */
	public void refresh(String url, String headline) {
		// Only the first call uses url and headline. Later calls reload from page 1 with the
		// parameters built on that first call.
		if (firstLoad) {
			showLoadingMan();
			requestDataByForumId(url, headline);
			firstLoad = false;
		} else {
			showLoadingMan();
			onRefresh(1);
		}
		if (adapter != null) {
			// The adapter refresh is posted straight away, apart from the load started above.
			handler.post(new ArticleListRefreshTask(this));
		}
	}
	
	private void cancelTimeout() {
		// Once onRemove has cleared the timer this does nothing, because Timer.cancel has already
		// dropped the scheduled tasks.
		if (refreshTimer != null && timeoutTask != null) {
			timeoutTask.cancel();// 取消超时任务
			timeoutTask = null;
		}
	}
	
	private void scheduleTimeout() {
		// Shares the lock with onRemove, so this sees either a live timer or null. It never sees a
		// cancelled timer, whose schedule would throw IllegalStateException.
		synchronized (this) {
			if (refreshTimer != null) {
				timeoutTask = new TimeoutTask();
				refreshTimer.schedule(timeoutTask, 20000);
			}
		}
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	@Override
	public void onPageFinishInflate() {

	}
	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		synchronized (this) {
			// Cancels and clears the timer inside one lock, so later loads arm no timeout.
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void unlock() {
	}
}
