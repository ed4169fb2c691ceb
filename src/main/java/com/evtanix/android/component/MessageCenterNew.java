/*
 * Shows a pull-to-refresh list of messages of one message type (msgType), grouped by day, fetched
 * page by page from a message-center URL and cached on disk. requestMessages builds the query URL
 * and gives a RequestTask to the thread pool; the task fetches and parses the reply off the main
 * thread, then posts back to handler to merge the results into messages, cache up to 20 entries
 * and post RequestCompleteRunnable. groupMessages turns a sorted list into DateGroup buckets that
 * MessageListAdapter renders. readStates, keyed by buildReadKey, colours read titles and, in
 * BMSGTYPE_ALL mode, narrows the list to unread messages. initView, run from onFinishInflate, must
 * come before everything else, since it creates the lists, handler, adapter and receiver.
 */
package com.evtanix.android.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.optimize.NewsShareInfo;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.PageFocusChangeListener;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.MessageComparator;
import com.evtanix.optimize.MessageGroupClickListener;
import com.evtanix.optimize.MessageScrollListener;
import com.evtanix.optimize.ReadStateRunnable;
import com.evtanix.optimize.RequestCompleteRunnable;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterNew extends PullToRefreshExpandableListView implements ExpandableListView.OnChildClickListener, PullToRefreshExpandableListView.OnRefreshListener, ComponentLifecycle, PageFocusChangeListener {

	public static String TAG = "MessageCenterNew";

	public static int BMSGTYPE_COUNT = 5;
	public static int BMSGTYPE_ALL = 0;
	public static int BMSGTYPE_GGDT = 1;
	public static int BMSGTYPE_AYH = 2;
	public static int BMSGTYPE_GSQX = 3;
	public static int BMSGTYPE_XTXX = 4;

	private static String CACHE_DIR_NAME = "messagecenternew";
	public static String TYPE_OLD = "old";
	public static String TYPE_NEW = "new";
	public static int OPERATYPE_PUSH = 1;
	public static int OPERATYPE_ZNX = 2;
	public static int OPERATYPE_WXTS = 3;
	public static String ID = "id";
	public static String TITLE = "title";
	public static String SEQ = "seq";
	public static String RTIME = "rtime";
	public static String TIME = "time";
	public static String URL = "url";
	public static String TOP = "top";
	public static String DEL = "del";
	public static String OPERATYPE = "operatype";
	public static String BMSGTYPE = "bmsgtype";
	public static String CTIME = "ctime";
	public static String TYPE = "type";
	public static String ISREAD = "isread";
	public static String STOCKCODE = "stockcode";
	public static String USERNAME = "username";
	/**
	 * Format pattern completed by requestMessages with, in order, user name, user id, platform,
	 * the "for" query value, query type, msgType and timestamp; it is appended to the
	 * messagecenter_interface string resource.
	 */
	public static String URL_PREFIX = "reqtype=getinfo&username=%s&userid=%s&platform=%s&for=%s&type=%s&msgtype=%s&time=%s";
	public static String LIST_POSITION = "list_position";
	/**
	 * Sentinel for "no position" in the LIST_POSITION extra; ReadStateReceiver ignores broadcasts
	 * carrying it.
	 */
	public static int INVALIDATA_LIST_POSITION = -1;

	// 消息中心监听阅读状态的action
	public static String READ_STATE_CHANGE_ACTION = "com.evtanix.android.component.MessageCenterNew.ReadChage";

	private Context context = null;

	private LayoutInflater inflater = null;
	/**
	 * Day buckets rebuilt by groupMessages from either messages or unreadMessages; the adapter
	 * reads only this list.
	 */
	ArrayList<DateGroup> groups = null;
	/**
	 * Every loaded message, cached or fetched, re-sorted with messageComparator before grouping or
	 * saving.
	 */
	ArrayList<NewsShareInfo> messages = null;
	/**
	 * Subset of messages with no read state or a false one, rebuilt by rebuildUnreadList; it backs
	 * the list only when msgType is BMSGTYPE_ALL.
	 */
	ArrayList<NewsShareInfo> unreadMessages = null;
	/**
	 * Read flags keyed by buildReadKey; seeded in groupMessages, set to true by markAsRead, and
	 * replaced wholesale from the states file in onForeground.
	 */
	public HashMap<String, Boolean> readStates = null;
	/**
	 * Set when a request is built; onForeground skips a new request if less than REQUEST_TIME_GAP
	 * has passed since then.
	 */
	private long lastRequestTime = 0L;
	private int msgType = BMSGTYPE_GGDT;
	private String requestUrl = "";
	private QueryStringParser requestParams = null;
	private AppUserInfo userInfo = null;
	private String lastUsername = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static final int REQUEST_TIME_OUT = 10 * 1000;
	public static final long REQUEST_TIME_GAP = 5 * 60 * 1000; // 5分钟
	private String cacheDir = null;
	private Handler handler = null;
	private MessageListAdapter adapter = null;
	/**
	 * True until the first RequestTask completes; while true, requestMessages first shows cached
	 * messages and the task merges them with the fetched ones.
	 */
	boolean isFirstLoad = true;
	private TextView emptyTip = null;
	private View emptyView = null;
	private FrameLayout.LayoutParams emptyLayoutParams = null;
	private TextView groupHeader = null;
	private ExpandableListView listView = null;
	/**
	 * Set by onChildClick so the next onForeground, on return from the opened message, does not
	 * rebuild the unread list.
	 */
	private boolean isChildClicked = false;
	private ReadStateReceiver readStateReceiver = null;
	private IntentFilter intentFilter = null;

	/**
	 * False while groupMessages rebuilds groups; getChildView binds no data until it is true
	 * again.
	 */
	private boolean dataReady = false;

	/**
	 * Count of older-page requests made by loadMessages in a row; shouldLoadMore stops at 7, and
	 * onForeground resets it.
	 */
	private int refreshCount = 0;

	class ReadStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is a flat index into the shown list, so the list it indexes depends on the
			// mode, as in onChildClick.
			int pos = intent.getIntExtra(LIST_POSITION, INVALIDATA_LIST_POSITION);
			if (pos != INVALIDATA_LIST_POSITION) {
				NewsShareInfo info = null;
				if (msgType == BMSGTYPE_ALL) {
					// Positions at or past the end of the list are ignored rather than read.
					if (pos < unreadMessages.size()) {
						info = unreadMessages.get(pos);
					}
				} else if (pos < messages.size()) {
					info = messages.get(pos);
				}
				if (info != null) {
					markAsRead(info);
				}
			}
		}

	}

	private void registerReadReceiver() {
		try {
			// Failures are only printed, so a failed registration leaves the view without
			// read-state broadcasts.
			context.registerReceiver(readStateReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterReadReceiver() {
		try {
			context.unregisterReceiver(readStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The receiver is dropped after unregistering; initView is where it is created.
		readStateReceiver = null;
	}

	/**
	 * Bundle sent as the request value in onChildClick: the list backing the view, the flat index
	 * of the clicked item and msgType.
	 */
	public class ChildClickParams {
		ArrayList<NewsShareInfo> messages = null;
		int position = 0;
		int type = 0;

		public void setType(int type) {
			this.type = type;
		}

		public ArrayList<NewsShareInfo> getMessages() {
			return messages;
		}

		public void setMessages(ArrayList<NewsShareInfo> messages) {
			this.messages = messages;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	// 供外部监听器更新表头
	public static void updateHeaderTitle(MessageCenterNew mcn, int position) {
		// Delegates to the private setHeaderTitle so code outside the class can update the sticky
		// header.
		mcn.setHeaderTitle(position);
	}

	// 供外部任务保存阅读状态
	public static void persistReadStates(MessageCenterNew mcn, HashMap map) {
		// Writes the given map to the states file through the private saveReadStates.
		mcn.saveReadStates(map);
	}

	public MessageCenterNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MessageCenterNew(Context context) {
		super(context);
		readAttributes(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// The integer at index 5 of the PullToRefresh styleable, when set, chooses msgType;
		// otherwise it stays BMSGTYPE_GGDT. The array is recycled as soon as it has been read.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (ta.hasValue(5)) {
			msgType = ta.getInteger(5, BMSGTYPE_GGDT);
		}
		ta.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void applyTheme() {
		// Re-reads theme colours for the empty tip and sticky header; onForeground calls it each
		// time the page returns.
		emptyTip.setTextColor(ThemeUtils.getColor(context, R.color.text_dark_color));
		emptyTip.setBackgroundColor(ThemeUtils.getColor(context, R.color.global_bg));
		groupHeader.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.dragable_list_title_bg));
		groupHeader.setTextColor(ThemeUtils.getColor(context, R.color.text_dark_color));
	}

	private void initView() {
		groups = new ArrayList<DateGroup>();
		messages = new ArrayList<NewsShareInfo>();
		unreadMessages = new ArrayList<NewsShareInfo>();
		readStates = new HashMap<String, Boolean>();
		context = getContext();
		inflater = LayoutInflater.from(context);
		userInfo = RequestSender.getUserInfo();
		requestParams = new QueryStringParser(context);
		// Cache directory already ends with a separator; cached lists are stored per msgType and
		// read flags in a file named "states".
		cacheDir = context.getCacheDir() + File.separator + CACHE_DIR_NAME + File.separator;
		handler = new Handler();

		// initHeader must run before groupHeader is configured and added below.
		initHeader();

		setOnRefreshListener(this);
		listView = (ExpandableListView) getRefreshableView();
		adapter = new MessageListAdapter();
		listView.setAdapter(adapter);
		// Zero bounds and a null group indicator hide the expand arrow; updateEmptyView expands
		// every group itself.
		listView.setIndicatorBounds(0, 0);
		listView.setClickable(true);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(new MessageGroupClickListener(this));
		listView.setOnScrollListener(new MessageScrollListener(this));

		emptyView = inflater.inflate(R.layout.view_messagecenternew_nomessage_tipview, null);
		emptyTip = (TextView) emptyView.findViewById(R.id.messagecenternew_group_name);
		emptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		emptyLayoutParams.gravity = Gravity.CENTER;

		// 设置表头
		groupHeader.setClickable(false);
		groupHeader.setSelected(false);
		groupHeader.setLongClickable(false);
		groupHeader.setVisibility(View.INVISIBLE);
		emptyTip.setText("没有消息，请切换其他栏目看看");
		// The sticky header sits in the holder over the list, not inside it, and stays invisible
		// until updateEmptyView finds groups.
		refreshableViewHolder.addView(groupHeader, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		requestUrl = context.getString(R.string.messagecenter_interface) + URL_PREFIX;

		readStateReceiver = new ReadStateReceiver();
		// The action carries msgType as a suffix, so each list only hears broadcasts for its own
		// type, e.g. msgType 1 listens for the action ending in "ReadChage1".
		intentFilter = new IntentFilter(READ_STATE_CHANGE_ACTION + msgType);
		registerReadReceiver();
	}

	private void setHeaderTitle(int position) {
		groupHeader.setText(getGroupTitle(position));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returns false without marking or sending anything when the backing list is empty;
		// otherwise returns true once the request is sent.
		boolean result = false;
		Logger.debug(TAG, "groupPosition##" + groupPosition + "##" + "childPosition##" + childPosition);
		isChildClicked = true;
		ChildClickParams clickParams = new ChildClickParams();
		// Flat index across groups, e.g. groups of sizes 3 and 2 with group 1, child 1 give 3 + 1
		// = 4, which indexes the same sorted list the groups were built from.
		clickParams.setPosition(getFlatIndex(groupPosition, childPosition));
		clickParams.setType(msgType);

		NewsShareInfo info = null;
		if (msgType == BMSGTYPE_ALL) {
			clickParams.setMessages(unreadMessages);
			if (unreadMessages != null && unreadMessages.size() > 0) {
				info = unreadMessages.get(getFlatIndex(groupPosition, childPosition));
			} else {
				return result;
			}
		} else {
			clickParams.setMessages(messages);
			if (messages != null && messages.size() > 0) {
				info = messages.get(getFlatIndex(groupPosition, childPosition));
			} else {
				return result;
			}
		}

		markAsRead(info);

		// Hands the click bundle to RequestSender as the value of a RequestParam.
		RequestMessage requestMessage = new RequestMessage(1, 2729);
		RequestParam requestParam = new RequestParam(37, null);
		requestParam.setValue(clickParams);
		requestMessage.setParam(requestParam);
		RequestSender.sendRequest(requestMessage);

		result = true;
		return result;
	}

	private void markAsRead(NewsShareInfo info) {
		// The key is built from the message's rtime, id and operaType, the same key groupMessages
		// and the adapter use.
		readStates.put(buildReadKey(info.id, info.operaType + "", info.rtime), true);
		// The runnable is posted rather than run, so it executes after this call returns; the
		// adapter refresh below recolours the title straight away.
		handler.post(new ReadStateRunnable(this));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(int refreshType) {
		// Refresh type 2 asks for older messages than the last one held; any other type asks for
		// newer ones.
		requestMessages(refreshType == 2 ? TYPE_OLD : TYPE_NEW);
	}

	@Override
	public String getLastRequstTime() {
		// Before the first request lastRequestTime is 0, so this shows the epoch time.
		return "更新于：" + dateTimeFormat.format(lastRequestTime);
	}

	@Override
	public void pageQueueFocusPageChange(int currentPageId, int preFocusPage, int currentFocusPage) {
		requestMessages(null);
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * Always returns 0 and does nothing else.
	 */
	public int OnNotifyProcess(String callerPageId) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		applyTheme();
		// Clears the new-push flag: stored under the user name when a user is known, otherwise
		// under "is_new_push".
		SharedPreferences notificationsetting = MessageCenterNew.this.getContext().getSharedPreferences(
				"push_setting.dat", Context.MODE_PRIVATE);
		if (null != notificationsetting) {
			SharedPreferences.Editor editor = notificationsetting.edit();
			AppUserInfo info = RequestSender.getUserInfo();
			if (null != info) {
				editor.putBoolean(info.getUserName(), false);
			} else {
				editor.putBoolean("is_new_push", false);
			}
			editor.commit();
		}
		// Replaces the in-memory read flags with those saved on disk that are within the seven-day
		// window.
		readStates = loadReadStates();
		long lastRequestTimeTemp = lastRequestTime;
		// Within five minutes of the last request no new request is sent; the list is only redrawn
		// from memory.
		if (System.currentTimeMillis() - lastRequestTimeTemp < REQUEST_TIME_GAP) {
			onRefreshComplete();
			// Returning from an opened message only clears the flag; otherwise, in BMSGTYPE_ALL
			// mode, the unread list is rebuilt and may fetch older pages again.
			if (isChildClicked) {
				isChildClicked = false;
			} else {
				if (msgType == BMSGTYPE_ALL) {
					isChildClicked = false;
					refreshCount = 0;
					loadMessages(true);
				}
			}

		} else {
			// Five minutes or more since the last request (or none yet, with lastRequestTime 0)
			// triggers a request for newer messages.
			requestMessages(null);
		}
	}

	private void loadMessages(boolean isLoadMore) {
		rebuildUnreadList();
		// Fetches an older page only when asked to and shouldLoadMore agrees; the reply path can
		// call back here, so refreshCount caps the repeats.
		if (shouldLoadMore() && isLoadMore) {
			refreshCount++;
			requestMessages(TYPE_OLD);
		} else {
			updateEmptyView();
		}
	}

	private void rebuildUnreadList() {
		Collections.sort(messages, messageComparator);
		unreadMessages.clear();
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				NewsShareInfo info = messages.get(i);

				// A message with no entry in readStates counts as unread.
				if (readStates.get(buildReadKey(info.id, info.operaType + "", info.rtime)) == null
						|| readStates.get(buildReadKey(info.id, info.operaType + "", info.rtime)) == false) {
					unreadMessages.add(info);
				}
			}
		}
		groupMessages(unreadMessages);
		adapter.notifyDataSetChanged();
	}

	private boolean shouldLoadMore() {
		// Stops once at least 20 unread messages (more than 19) fill at least one group, or after
		// 7 older-page requests; otherwise follows the inherited hasMore flag, which an empty
		// older page clears.
		if (groups != null && unreadMessages != null && groups.size() > 0 && unreadMessages.size() > 19) {
			return false;
		} else if (refreshCount >= 7) {
			return false;
		}
		return hasMore;
	}

	public void showNormal(boolean isNeedLoadMore) {
		if (msgType == BMSGTYPE_ALL) {
			loadMessages(isNeedLoadMore);
		} else {
			// In single-type mode every message is shown, read or not, and no extra pages are
			// fetched.
			Collections.sort(messages, messageComparator);
			groupMessages(messages);
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		if (groups != null && groups.size() > 0) {
			// The empty view is removed first in both branches so it is never added to the holder
			// twice.
			refreshableViewHolder.removeView(emptyView);
			groupHeader.setVisibility(View.VISIBLE);
			for (int i = 0; i < groups.size(); i++) {
				listView.expandGroup(i);
			}
			// getGroupTitle counts group 0's own row as position -1, so first visible position 0
			// maps to group 0's label.
			setHeaderTitle(listView.getFirstVisiblePosition() - 1);
		} else {
			refreshableViewHolder.removeView(emptyView);
			groupHeader.setVisibility(View.INVISIBLE);
			refreshableViewHolder.addView(emptyView, emptyLayoutParams);
			// With no groups the tip is centred over a black holder and the sticky header is
			// hidden.
			refreshableViewHolder.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onRemove() {
		// Called when the component is removed; the receiver registered in initView stops
		// listening here.
		unregisterReadReceiver();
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

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView result = new ExpandableListView(context, attrs);
		// Giving the list the framework's list id lets code look it up by that id.
		result.setId(android.R.id.list);
		return result;
	}

	private void initHeader() {
		groupHeader = (TextView) inflater.inflate(R.layout.view_messagecenternew_list_group, null);
		groupHeader.setClickable(false);
		groupHeader.setSelected(false);
		groupHeader.setLongClickable(false);
	}

	/**
	 * Passing null means "newest"; the same path serves refreshes, focus changes and load-more.
	 */
	private void requestMessages(final String type) {
		long timestamp = 0L;
		ArrayList<NewsShareInfo> localMessages = null;
		if (isFirstLoad) {
			showLoadingMan();
			// On first load only, the cache for msgType is read and dropped if it was saved for a
			// different user, including when it has no user name but a user is now logged in.
			localMessages = loadCachedMessages();
			if (lastUsername == null) {
				if (userInfo.getUserName() != null) {
					localMessages.clear();
				}
			} else if (!lastUsername.equals(userInfo.getUserName())) {
				localMessages.clear();
			}
			groupHeader.setVisibility(View.INVISIBLE);
			if (localMessages != null && localMessages.size() > 0) {
				Collections.sort(localMessages, messageComparator);
				// The cached first element's time becomes the request's timestamp, so the server
				// is asked only for newer messages.
				timestamp = localMessages.get(0).time;
				groups.clear();
				messages.clear();
				messages.addAll(localMessages);
				// Cached messages appear at once without load-more, before the network reply
				// arrives.
				showNormal(false);
			}
		}
		String queryType = null;
		if (type == null) {
			queryType = TYPE_NEW;
		} else {
			queryType = type;
		}
		lastRequestTime = System.currentTimeMillis();
		if (queryType == TYPE_NEW) {
			if (messages.size() > 0) {
				// A newer-query uses the time of the first element of the sorted list; an empty
				// list keeps the timestamp found above, or 0.
				timestamp = messages.get(0).time;
			}
		} else if (queryType == TYPE_OLD) {
			if (messages.size() > 0) {
				// An older-query uses the last element's time, or now when nothing is loaded, so
				// the server pages backwards from there.
				timestamp = messages.get(messages.size() - 1).time;
			} else {
				timestamp = System.currentTimeMillis();
			}
		}
		String url = String.format(requestUrl, userInfo.getUserName(), userInfo.getUserId(), "gphone",
				requestParams.getValue("for"), queryType, msgType, timestamp == 0 ? "" : "" + timestamp);
		Logger.debug("MessageCenterNew", "##url##" + url);
		// The task copies isFirstLoad and the cached list now, because the reply is merged later
		// on the handler thread.
		ThreadPool.getInstance().execute(new RequestTask(isFirstLoad, url, queryType, localMessages));
	}

	private int getFlatIndex(int groupPosition, int childPosition) {

		int n = 0;
		// The check on groups.size() makes an empty list yield just childPosition.
		for (int i = 0; i < groupPosition && groups.size() > 0; i++) {
			n += groups.get(i).messages.size();
		}
		return n + childPosition;
	}

	private String getGroupTitle(int position) {
		String result = "";
		// Flat rows are counted from -1: group 0's own row is -1, then its children, then group
		// 1's row and so on. For groups of sizes 2 and 1, positions -1, 0 and 1 give group 0's
		// label, 2 and 3 give group 1's, and any other position gives "".
		int viewCount = -1;
		for (int i = 0; i < groups.size(); i++) {
			if (viewCount == position) {
				result = groups.get(i).dateLabel;
				break;
			}
			viewCount++;

			for (int p = 0; p < groups.get(i).messages.size(); p++) {
				if (viewCount == position) {
					result = groups.get(i).dateLabel;
					return result;
				}
				viewCount++;
			}
		}
		return result;
	}

	private ArrayList<NewsShareInfo> loadCachedMessages() {
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		// The cache file is named after msgType; a missing file is caught and leaves text empty,
		// which parseMessages turns into an empty list.
		File file = new File(cacheDir + File.separator + msgType);
		String text = "";
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			text = new String(buffer, "utf-8");
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Mode 1 marks cached data: parseMessages also restores lastUsername and each message's
		// isread flag.
		return parseMessages(text, 1);
	}

	private void groupMessages(ArrayList<NewsShareInfo> list) {
		// Clearing dataReady first keeps getChildView from binding rows while groups is half
		// built.
		dataReady = false;
		groups.clear();
		DateGroup group = new DateGroup();
		boolean ended = false;
		String key = null;
		// Groups only consecutive messages with the same yyyy/MM/dd day, so the list must already
		// be sorted by time. E.g. rtimes on day A, A, B give groups A(2) and B(1): B's arrival
		// adds A, and the last index adds B.
		for (int i = 0; i < list.size(); i++) {
			NewsShareInfo msg = list.get(i);
			long timestamp = msg.time;
			Date date = null;
			try {
				date = dateTimeFormat.parse(msg.rtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			key = buildReadKey(msg.id, msg.operaType + "", msg.rtime);
			// A local read flag wins; the message's own isRead only fills a missing entry.
			if (!readStates.containsKey(key)) {
				readStates.put(key, msg.isRead);
			}
			String dateLabel = dateFormat.format(date);
			if (group.dateLabel == null) {
				group.dateLabel = dateLabel;
				// A group's timestamp is the time of its first message.
				group.timestamp = timestamp;
				group.messages = new ArrayList<NewsShareInfo>();

				if (i == list.size() - 1) {
					ended = true;
				}
			} else if (group.dateLabel.equals(dateLabel)) {
				if (i == list.size() - 1) {
					ended = true;
				}
			} else if (!group.dateLabel.equals(dateLabel)) {
				this.groups.add(group);
				group = new DateGroup();
				group.dateLabel = dateLabel;
				group.timestamp = timestamp;
				group.messages = new ArrayList<NewsShareInfo>();
				if (i == list.size() - 1) {
					ended = true;
				}
			}
			group.messages.add(msg);
			if (ended) {
				this.groups.add(group);
			}
		}
		dataReady = true;
	}

	private HashMap<String, Boolean> loadReadStates() {
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		File file = new File(cacheDir + File.separator + "states");
		String text = "";
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			text = new String(buffer, "utf-8");
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stored as key=value entries joined by "@@"; the key starts with the message's rtime in
		// milliseconds.
		String[] statesArray = text.split("@@");
		for (int i = 0; i < statesArray.length; i++) {
			String state = statesArray[i];
			if (state != null && !state.equalsIgnoreCase("")) {
				String[] stateArray = state.split("=");
				String[] keyArray = stateArray[0].split("#");
				long timestamp = Long.parseLong(keyArray[0]);
				// Entries from before the seven-day cutoff are dropped, so the file shrinks on the
				// next save.
				if (timestamp > getSevenDayTimeMillis()) {
					// Any value other than "false", in any case, reads as true.
					states.put(stateArray[0], !stateArray[1].equalsIgnoreCase("false"));
				}
			}
		}
		return states;
	}

	private void saveReadStates(HashMap<String, Boolean> states) {
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		File file = new File(cacheDir + File.separator + "states");
		String text = "";
		Iterator<Map.Entry<String, Boolean>> iter = states.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			String key = entry.getKey();
			Boolean value = entry.getValue();
			// Writes the same key=value@@ format loadReadStates parses, replacing the whole file
			// each time.
			text += key + "=" + value + "@@";
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(text.getBytes("utf-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String buildReadKey(String id, String type, String t) {
		Date date = null;
		try {
			// rtime must match yyyy-MM-dd HH:mm:ss; the key is its millisecond value, then id,
			// then type, separated by "#".
			date = dateTimeFormat.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime() + "#" + id + "#" + type;
	}

	private void saveMessages(ArrayList<NewsShareInfo> list) {
		// 如果文件夹不存在先创建文件夹
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		File file = new File(cacheDir + File.separator + msgType);
		String text = "";
		JSONObject node = new JSONObject();
		try {
			node.put(USERNAME, userInfo.getUserName());
			// At most the first 20 messages are kept, and count equals the array length so
			// parseMessages accepts the file.
			node.put("count", list.size() < 20 ? list.size() : 20);
			JSONArray array = new JSONArray();
			for (int i = 0; i < (list.size() < 20 ? list.size() : 20); i++) {
				JSONObject obj = new JSONObject();
				NewsShareInfo info = list.get(i);
				obj.put(ID, info.id);
				obj.put(BMSGTYPE, info.bmsgType);
				obj.put(ISREAD, info.isRead);
				obj.put(OPERATYPE, info.operaType);
				obj.put(TYPE, info.type);
				obj.put(CTIME, info.ctime);
				obj.put(DEL, info.del);
				obj.put(RTIME, info.rtime);
				obj.put(SEQ, info.seq);
				obj.put(STOCKCODE, info.stockCode);
				obj.put(TIME, info.time);
				obj.put(TITLE, info.title);
				obj.put(TOP, info.top);
				obj.put(URL, info.url);
				array.put(obj);
			}
			node.put("list", array);
			text = node.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(text.getBytes("utf-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * queryType 1 means cached data, 0 a server reply; only cached data carries the user name and
	 * isread flag.
	 */
	private ArrayList<NewsShareInfo> parseMessages(String json, int queryType) {
		Logger.debug(TAG, "##jsonString##" + json);
		ArrayList<NewsShareInfo> list = new ArrayList<NewsShareInfo>();
		try {
			if (json == null)
				json = "";

			JSONObject node = new JSONObject(json);
			if (queryType == 1) {
				lastUsername = node.isNull(USERNAME) ? null : node.getString(USERNAME);
			}
			JSONArray array = node.getJSONArray("list");
			int totalCount = node.getInt("count");
			// A count that disagrees with the array length rejects the whole reply by returning
			// null, which RequestTask treats like an empty one.
			if (totalCount != array.length()) {
				list = null;
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NewsShareInfo info = new NewsShareInfo();
				info.id = obj.getString(ID);
				info.title = obj.getString(TITLE);
				info.time = obj.getLong(TIME);
				info.operaType = obj.getInt(OPERATYPE);
				info.bmsgType = obj.getInt(BMSGTYPE);
				info.rtime = obj.getString(RTIME);
				info.top = obj.getString(TOP);
				info.del = obj.getString(DEL);
				if (queryType == 1) {
					info.isRead = obj.getBoolean(ISREAD);
				}
				// Extra fields are read only for the operation types that carry them: url for
				// OPERATYPE_ZNX, seq with push details for OPERATYPE_PUSH, seq alone for
				// OPERATYPE_WXTS.
				if (info.operaType == OPERATYPE_ZNX) {
					info.url = obj.getString(URL);
				}
				if (info.operaType == OPERATYPE_PUSH) {
					info.seq = obj.getString(SEQ);
					info.ctime = obj.getString(CTIME);
					info.stockCode = obj.getString(STOCKCODE);
					info.type = obj.getInt(TYPE);
				}
				if (info.operaType == OPERATYPE_WXTS) {
					info.seq = obj.getString(SEQ);
				}

				// 只显示近七天的消息
				try {
					// A JSONException in any entry ends the loop, but the outer catch still
					// returns the entries parsed before it.
					if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.rtime).getTime() > getSevenDayTimeMillis()) {
						list.add(info);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private long getSevenDayTimeMillis() {
		long nowTimeMillis = System.currentTimeMillis();
		Calendar cl = Calendar.getInstance();
		// Subtracts the time elapsed today and six whole days, giving the start of the day six
		// days ago, so today plus the six days before are kept. At 15:30:20 the cutoff is 00:00:00
		// six days earlier, plus the current milliseconds, which are not subtracted. Six days in
		// milliseconds, 518,400,000, still fits in an int.
		return nowTimeMillis - cl.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - cl.get(Calendar.MINUTE)
				* 60 * 1000 - cl.get(Calendar.SECOND) * 1000 - 6 * 24 * 60 * 60 * 1000;
	}

	public class RequestTask implements Runnable {
		/** The message centre this task asks for, for the task that shows its result. */
		public final MessageCenterNew list = MessageCenterNew.this;
		private boolean isFirstLoad = false;
		private String url = null;
		private String type = null;
		ArrayList<NewsShareInfo> localMessages = null;

		public RequestTask(boolean isFirstLoad, String url, String type, ArrayList<NewsShareInfo> localMessages) {
			this.url = url;
			this.type = type;
			this.isFirstLoad = isFirstLoad;
			this.localMessages = localMessages;
		}

		@Override
		public void run() {
			// Runs on a pool thread: the URL is stripped of all whitespace and fetched by
			// StringUtils.fetchString, and the reply is parsed as server data.
			String response = encodeUrl();
			final ArrayList<NewsShareInfo> list = parseMessages(response, 0);
			Logger.debug(TAG, "list size is null##" + (list == null));
			if (list != null && list.size() > 0) {
				Logger.debug(TAG, "list size##" + list.size());
			}
			// The shared lists and UI work are handed back to the thread that created handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isNeedSaveToFile = true;
					// On the first load with a cache, messages is rebuilt as the cached list
					// followed by the fetched one, since requestMessages had already filled it
					// from the cache.
					if (isFirstLoad && localMessages != null && localMessages.size() > 0) {
						messages.clear();
						if (list != null && list.size() > 0) {
							messages.addAll(localMessages);
							messages.addAll(list);
						} else {
							messages.addAll(localMessages);
						}
					} else if (list != null && list.size() > 0) {
						messages.addAll(list);
					} else {
						// An empty or rejected older page ends paging through hasMore; an empty
						// reply also skips rewriting the cache file.
						if (TYPE_OLD.equalsIgnoreCase(type)) {
							hasMore = false;
						}
						isNeedSaveToFile = false;
					}
					// Cleared whatever the result, so only the first completed request uses the
					// cache.
					MessageCenterNew.this.isFirstLoad = false;
					if (isNeedSaveToFile) {
						Collections.sort(messages, messageComparator);
						saveMessages(messages);
					}
					// Posted again, so completion handling runs after this merge has finished.
					handler.post(new RequestCompleteRunnable(RequestTask.this));
				}
			});
		}

		private String encodeUrl() {
			String temp = url.trim();
			temp = temp.replaceAll("\\s+", "");
			temp = StringUtils.fetchString(temp);
			return temp;
		}
	}

	class MessageListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).messages.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child and group ids are positions, so an id means a different message after each
			// regroup.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ItemViewHolder holder = new ItemViewHolder();
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.view_message_item, null);
				holder = new ItemViewHolder();
				// New rows get theme colours here; getChildView below then picks the title colour
				// from the read flag.
				int color = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
				holder.titleView = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
				holder.titleView.setTextColor(color);
				holder.sourceView = (TextView) view.findViewById(R.id.view_newsgroup_item_source);
				holder.sourceView.setTextColor(color);
				holder.dividerView = (TextView) view.findViewById(R.id.split);
				holder.dividerView.setBackgroundColor(ThemeUtils.getColor(context, R.color.list_divide_color));
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			if (dataReady) {
				NewsShareInfo msgInfo = groups.get(groupPosition).messages.get(childPosition);
				if (readStates.get(buildReadKey(msgInfo.id, msgInfo.operaType + "", msgInfo.rtime)) == null
						|| readStates.get(buildReadKey(msgInfo.id, msgInfo.operaType + "", msgInfo.rtime)) == false) {
					// Unread titles use the dark text colour and read ones the light colour.
					holder.titleView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
				} else {
					holder.titleView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
				}
				if (groups.get(groupPosition).messages.get(childPosition).title == null
						|| groups.get(groupPosition).messages.get(childPosition).title.equals("")) {
					// An empty or null title shows a placeholder instead.
					holder.titleView.setText("wu  ..");
				} else {
					holder.titleView.setText(groups.get(groupPosition).messages.get(childPosition).title);
				}
				try {
					// The second line shows only the HH:mm:ss part of rtime; the day comes from
					// the group row.
					holder.sourceView.setText(timeFormat.format(dateTimeFormat
							.parse(groups.get(groupPosition).messages.get(childPosition).rtime)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).messages.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Group rows reuse the sticky header's layout, so the floating header matches the rows
			// it covers.
			TextView view = (TextView) (convertView == null ? inflater.inflate(
					R.layout.view_messagecenternew_list_group, null) : convertView);
			view.setText(groups.get(groupPosition).dateLabel);
			view.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
			view.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
			view.setClickable(false);
			view.setSelected(false);
			view.setLongClickable(false);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ItemViewHolder {
			public TextView titleView = null;
			public TextView sourceView = null;
			public TextView dividerView = null;
		}

	}

	/**
	 * One day's bucket: the yyyy/MM/dd label, the first message's time and the messages of that
	 * day in list order.
	 */
	class DateGroup {
		String dateLabel;
		long timestamp;
		ArrayList<NewsShareInfo> messages = null;
	}

	/**
	 * Shared by every sort in the class; the order it gives decides which element requestMessages
	 * treats as newest and which as oldest.
	 */
	Comparator<NewsShareInfo> messageComparator = new MessageComparator(this);

}
