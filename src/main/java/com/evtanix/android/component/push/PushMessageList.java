/*
 * Shows the pushed messages of one forum as a pull-to-refresh list, fetching them page by page
 * from a server and keeping them in messageList. A request is built from the signed-in user's
 * phone number and the forum. RequestTask then runs on a thread pool, parses the JSON reply with
 * parseResponse and posts the merge into the list to the UI thread through the handler. A
 * 20-second timer task guards each request and reports a timeout through the same handler. Item
 * clicks and the empty tip dereference forumInfo, so setmPushChildForumStruct comes first, while
 * onRemove drops the list, adapter and timer so that late replies are ignored.
 */
package com.evtanix.android.component.push;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.optimize.ClearMessagesTask;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ForumDataBackTask;
import com.evtanix.optimize.ListRefreshTask;
import com.evtanix.optimize.PushListHandler;
import com.evtanix.optimize.RefreshCompleteTask;
import com.evtanix.optimize.RefreshTimeoutTask;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.AppHttpClient;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.PushMessageRequest;
import com.evtanix.optimize.NoDataTip;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, item click listener and component lifecycle; listView, hasMore
 * and refreshableViewHolder are inherited from the pull-to-refresh base class.
 */
public class PushMessageList extends PullToRefreshExpandableListView implements AdapterView.OnItemClickListener,
		PullToRefreshExpandableListView.OnRefreshListener, ComponentLifecycle {
	
	/**
	 * Callbacks for the page hosting this list; onForeground hands forumInfo to forumForceGround
	 * each time the list comes to the front, before any loading starts.
	 */
	public interface ForumChangeListener{
		public void forumForceGround(PushMessagePage.ChildForum childFroumInfo);
		public void forumDataBack(int r, JSONObject jsonObject);
	}
	
	/**
	 * Keys of the JSON reply; parseResponse reads the same names, several of them as literals, so
	 * a renamed key must change in both places.
	 */
	public static final String KEY_R = "r";
	public static final String KEY_MSG = "msg";

	public static final String KEY_DATA = "data";

	public static final String KEY_RID = "rid";
	public static final String KEY_MSGID = "msgid";
	public static final String KEY_TITLE = "title";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_SENDER = "sender";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_READ = "read";
	public static final String KEY_CV = "cv";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_ANNEX = "annex";
	public static final String KEY_FORUM= "forum";
	public static final String KEY_PFORUM  = "pforum";
	public static final String KEY_INTRO  = "intro";
	public static final String KEY_EXPRESS  = "express";
	public static final String KEY_EXT  = "ext";

	public static final String KEY_PAGE = "page";
	public static final String KEY_CSHOW = "cshow";
	public static final String KEY_TOTALPAGE = "totalpage";
	public static final String KEY_TOTALELEM = "totalelem";

	/**
	 * Values of the reply's "r" field; parseResponse treats -1, and a missing "r", as a failure
	 * that carries only "msg".
	 */
	public static final int KEY_SUCSS = 1;
	public static final int KEY_FAIL = -1;
	
	/**
	 * Cleared by the first onForeground, so the first request is attempted only once, even if no
	 * user is signed in at that moment.
	 */
	private boolean firstLoad = true;

	/**
	 * Page number the next request sends; RequestTask moves it forward after each page while the
	 * reply reports more pages, and a pull-down refresh puts it back to 1.
	 */
	private int pageIndex = 1;

	private PushMessageRequest request;
	/**
	 * Size of the last page received; a value below the page size of 20 stops loading more.
	 */
	private int lastPageCount;

	private Context context;
	private String url;

	private MessageAdapter adapter;
	private ArrayList<MessageItem> messageList = new ArrayList<MessageItem>();

	/**
	 * Set by a pull-down refresh and consumed by the next RequestTask, which then clears the old
	 * messages before adding the new page.
	 */
	private boolean refreshing = false;
	public static final int WHAT_UPDATELISTVIEW = 1;
	public static final int WHAT_SHOWNOTICE = 2;
	public static final int WHAT_PROGRESSDIALOG_SHOW = 3;
	public static final int WHAT_PROGRESSDIALOG_CANCEL = 4;
	public static final int WHAT_SHOWNOTICE_OUTTIME = 5;
	public final static int WHAT_SHOW_TIP_DIALOG_ZSQK = 1;
	public final static int WHAT_SHOW_TIP_DIALOG_FHLC = 2;

	private NoDataTip emptyTip;
	
	
	/**
	 * 1 or 2 for the two forum codes recognised by setmPushChildForumStruct, otherwise 0, which
	 * shows no tip dialog.
	 */
	private int forumType;
	
	private PushMessagePage.ChildForum forumInfo;
	
	/**
	 * When false, the history interface is requested and messages younger than one day may not be opened.
	 */
	private boolean hasAuthority = true;

	/**
	 * Runs list updates and dialogs on the UI thread on behalf of the worker and timer threads.
	 */
	private Handler handler = new PushListHandler(this);
	
	private ForumChangeListener forumChangeListener;

	private AlertDialog dialog;

	/**
	 * While set, optForum refuses to start another clearing task.
	 */
	private TimeoutTask busyTask;

	public PushMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushMessageList(Context context) {
		super(context);
	}

	public PushMessageList(Context context, int motion) {
		super(context, motion);
	}

	/**
	 * Wires this view as refresh, scroll and click listener and creates the adapter and timer; the
	 * timer must exist before any request, or no timeout is scheduled.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		context = getContext();
		this.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new MessageAdapter(getContext());
		listView.setAdapter(adapter);
		// No more pages are offered until a first page arrives with messages.
		this.hasMore = false;
		emptyTip = new NoDataTip(getContext(), "暂无消息",
				R.drawable.messagecenternew_nomessage_tip);
		timer = new Timer("timer_PushMessageList");
	}

	/**
	 * Does nothing without a signed-in, non-temporary user; otherwise builds a request for 20
	 * messages a page starting from the date getDate gives, shows the loading view and starts the
	 * load.
	 */
	public void requestDataByForumId(String fid, String forumCode, String read) {
		Logger.d("PushMessageList", "fid="+fid + "  read="+read);
		String phoneNumber = getPhoneNum();
		if (phoneNumber != null) {
			// The 20 here is the page size that the posted merge in RequestTask compares
			// lastPageCount with.
			request = new PushMessageRequest(phoneNumber, getDate(), 20, fid,forumCode, read);
			showLoadingMan();
			requestData();
		}
	}

	private void requestData() {
		ThreadPool.getInstance().execute(new RequestTask());
	}
	
	public void setForumChangeListener(ForumChangeListener forumChangeListener){
		this.forumChangeListener = forumChangeListener;
	}

	/**
	 * Loads the page pageIndex points at, on a pool thread. It picks the current or history
	 * interface by hasAuthority, parses the reply, advances pageIndex, and then posts the merge
	 * into messageList to the UI thread.
	 */
	public class RequestTask implements Runnable {
		/** The list this task loads, for the tasks it hands its results to. */
		public final PushMessageList list = PushMessageList.this;

		private RequestTask() {}

		@Override
		public void run() {
			// Cancelling first drops a timeout left by an earlier load, so only one 20-second
			// timeout is pending.
			cancelTimeout();
			scheduleTimeout();
			try {
				// Without a signed-in user there is no request; the timeout reports the failure.
				if (request == null) {
					return;
				}
				// Kept in a local because refreshing is reset here, while the posted merge still
				// needs to know whether to clear the old messages.
				final boolean restart = refreshing;
				if (refreshing) {
					pageIndex = 1;
					refreshing = false;
				}
				ArrayList<BasicNameValuePair> params = null;
				// The page is written just before the parameters are built, so they carry the
				// current page.
				request.page = String.valueOf(pageIndex);
				
				if(hasAuthority){
					url = getContext().getResources()
							.getString(R.string.push_message_url);
					params = request.getParams();
				}else{
					url = getContext().getResources()
							.getString(R.string.push_message_url_history);
					params = request.getHistoryParams();
				}
				
				
				Logger.d("PushMessageList", "requestURl=" + url+pageIndex);
				String temp = AppHttpClient.request(url, params, 2);
				final ParseResult parseResult = parseResponse(temp);
				lastPageCount = parseResult.getList().size();
				// Example: with totalpage 3, loading pages 1 and 2 moves pageIndex to 2 and then
				// 3; after page 3 it stays 3.
				if (parseResult.getPageInfo().totalPage > pageIndex) {
					pageIndex = pageIndex + 1;
				}
				cancelTimeout();
				// The list itself is only changed and redrawn on the UI thread through the handler.
				handler.post(new Runnable() {
					public void run() {
						// A list removed meanwhile (onRemove drops its adapter) takes no more messages.
						if (adapter == null) {
							return;
						}
						if (messageList == null) {
							messageList = new ArrayList<MessageItem>();
						}
						if (restart) {
							messageList.clear();
						}
						if (parseResult != null && parseResult.getList().size() > 0) {
							hasMore = true;
							messageList.addAll(parseResult.getList());
						}
						// Example: 45 messages arrive in pages of 20, 20 and 5. After the third
						// page lastPageCount is 5 and the list holds 45, so hasMore turns false.
						// An empty reply gives 0 and also stops loading.
						if (lastPageCount < 20 || messageList.size() >= parseResult.getPageInfo().totalElem) {
							hasMore = false;
						}
						new RefreshCompleteTask(RequestTask.this).run();
					}
				});
				// A second request goes to the prompt interface, with the same parameters and its
				// own timeout, only when the runtime value equals 10000. Its "r" is stored on
				// forumInfo, and the parsed object goes to ForumDataBackTask on the UI thread.
				if (RequestSender.getRuntimeConfig().getInt("push_show_clear_and_prompt", 0) == 10000) {
					scheduleTimeout();
					String isPromptResult = AppHttpClient.request(getResources().getString(R.string.push_message_isprompt_url), params, 1);
					cancelTimeout();
					JSONObject jo = new JSONObject(isPromptResult);
					if (jo != null) {
						forumInfo.promptResult = jo.optInt(KEY_R);
					}
					handler.post(new ForumDataBackTask(this,jo));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				Logger.d("PushMessageList", "json解析错误");
				e.printStackTrace();
			}
		}
	}

	
	
	/**
	 * Returns the date three months back in yyyyMMdd form, sent as the start of the requested
	 * range.
	 */
	public static String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		GregorianCalendar gc = new GregorianCalendar();
		// The calendar is lenient, so the field rolls over. Month 0 minus 3 becomes month 9 of the
		// previous year, and a day past the end of the target month spills over, so day 31 moved
		// into a 28-day month lands on day 3 of the month after.
		gc.set(GregorianCalendar.MONTH, gc.get(GregorianCalendar.MONTH) - 3);
		return sdf.format(gc.getTime());
	}

	/**
	 * Updates the empty-list tip for the current forum.
	 */
	private void updateEmptyTip() {
		emptyTip.setText("暂无" + forumInfo.getName());
		// Shown only when the list is empty or was dropped by onRemove; the text includes
		// forumInfo's name.
		emptyTip.setVisible(refreshableViewHolder, messageList == null || messageList.size() <= 0);
	}

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listview = new ListView(context, attrs);
		listview.setId(android.R.id.list);
		return listview;
	}

	/**
	 * Caches the two text views of a row in its tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public TextView titleView;
		public TextView sourceView;

		private ViewHolder() {}
	}

	/**
	 * Type 1 restarts from page 1 and replaces the messages; any other type requests pageIndex,
	 * which the previous load already moved to the next page.
	 */
	@Override
	public void onRefresh(int refreshType) {
		switch (refreshType) {
		case 1:
			refreshing = true;
			pageIndex = 1;
			break;
		default:
			break;
		}
		requestData();
	}
	
	/**
	 * Asks the handler for the tip dialog of the current forumType unless a dialog is already
	 * showing. The WHAT_SHOW_TIP_DIALOG codes equal the forumType values 1 and 2, and other types
	 * show nothing.
	 */
	private void showTipDialog() {
		boolean needShow = true;
		if (dialog != null && dialog.isShowing()) {
			needShow = false;
		} 
		if(needShow){
			switch(forumType){
			case WHAT_SHOW_TIP_DIALOG_ZSQK:
				handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_ZSQK).sendToTarget();
				break;
			case WHAT_SHOW_TIP_DIALOG_FHLC:
				handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_FHLC).sendToTarget();
				break;
			default:
				break;
			}
		}
	
	}

	/**
	 * Draws messageList directly, so that list is changed only on the UI thread and then redrawn.
	 */
	public class MessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public MessageAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			// Creation times are shown in Shanghai time whatever the device's time zone.
			sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.view_newsgroup_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MessageItem item = messageList.get(position);
			viewHolder.titleView.setText(item.getTitle());
			viewHolder.sourceView.setText(sdf.format(new Date(item.getCreateTime())));
			// Read states 1 and 0 each pick a color; any other value leaves the color the recycled
			// row last had.
			int readState = item.getRead();
			if (readState == 1) {
				viewHolder.titleView.setTextColor(getResources().getColor(R.drawable.news_color));
			} else if (readState == 0) {
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.new_black));
			}
			return convertView;
		}

	}

	@Override
	public void onPageFinishInflate() {}

	/**
	 * Opens the clicked message together with the list it belongs to. Without authority and with
	 * qs_type 1, messages less than a day old cannot be opened: clicking one shows the forum's tip
	 * dialog. Clicking an older one sends only the older messages, with the position remapped into
	 * that list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		RequestMessage msg = new RequestMessage(1, 2103);
		ArrayList<MessageItem> msgList = messageList;
		int qsType = RequestSender.getRuntimeConfig().getInt("qs_type", 10000);
		if (!hasAuthority && qsType == 1) {
			MessageItem item = messageList.get(position);
			long itemTime = item.getCreateTime();
			long nowTime = (new Date()).getTime();

			long longTime = nowTime - itemTime;
			// 24 * 3600 * 1000 is one day in milliseconds, 86,400,000.
			if (longTime > 24 * 3600 * 1000) {
				msgList = new ArrayList<PushMessageList.MessageItem>();
				for (MessageItem tempItem : messageList) {
					long itemTimeTemp = tempItem.getCreateTime();
					if (nowTime - itemTimeTemp > 24 * 3600 * 1000) {
						msgList.add(tempItem);
					}
				}
				// Example: with ages of 2 h, 30 h and 50 h, clicking the third (position 2) sends
				// [30 h, 50 h] with position 1.
				position = msgList.indexOf(item);
			} else {
				showTipDialog();
				return;
			}
		}
		sendRequest(msg, position, msgList, qsType);
		// forumId stays empty, and clickId stays empty when the forum name holds neither keyword.
		String forumId = "";
		String clickId = "";
		if (forumInfo.getName().contains("重要")) {
			clickId = "notification_important_click";
		}else if(forumInfo.getName().contains("提醒")){
			clickId = "notification_alert_click";
		}
		ClickReporter.getInstance(getContext()).report(forumId, "", "", null, getContext(), null, clickId);
	}

	/**
	 * Packs the position and list into a Bundle for the request; the list goes in as Serializable,
	 * which MessageItem's Serializable makes possible.
	 */
	private void sendRequest(RequestMessage msg, int gPostion, ArrayList<MessageItem> msgList, int qsType) {
		Bundle data = new Bundle();
		data.putInt("index", gPostion);
		data.putSerializable("list", msgList);
		// needRequest is added only with qs_type 1.
		if (qsType == 1)
			data.putBoolean("needRequest", true);
		RuntimeParam runtimeParam = new RuntimeParam(12, data);
		msg.setRuntimeParam(runtimeParam);
		RequestSender.send(msg);
	}

	/**
	 * Turns a reply into a ParseResult that always has a list and a PageInfo. An empty or null
	 * reply gives an empty list with zero pages, and a failure reply gives only a message.
	 */
	public static ParseResult parseResponse(String response) throws JSONException {
		ParseResult parseResult = new ParseResult();
		ArrayList<MessageItem> list = new ArrayList<MessageItem>();
		parseResult.setList(list);
		PageInfo pageInfo = new PageInfo();
		parseResult.setPageInfo(pageInfo);
		JSONArray dataJSONArray = null;
		JSONObject pageJSONObject = null;
		if (response != null && !"".equals(response)) {
			JSONObject jsonObject = new JSONObject(response);
			// A missing or -1 "r" counts as failure; getString then throws JSONException if "msg"
			// is absent.
			if (jsonObject.optInt("r", -1) == -1) {
				parseResult.setMessage(jsonObject.getString(KEY_MSG));
			} else {
				// data is read as a string and parsed again, so it may be an array or a string
				// holding one. optString leaves missing text fields as empty strings, and optLong
				// and optInt leave missing numbers at 0.
				dataJSONArray = new JSONArray(jsonObject.getString("data"));
				for (int i = 0; i < dataJSONArray.length(); i++) {
					MessageItem item = new MessageItem();
					JSONObject itemJSONObject = dataJSONArray.getJSONObject(i);
					item.setRid(itemJSONObject.optString("rid"));
					item.setMsgId(itemJSONObject.optString("msgid"));
					item.setTitle(itemJSONObject.optString("title"));
					item.setAuthor(itemJSONObject.optString("author"));
					item.setSource(itemJSONObject.optString("source"));
					item.setSender(itemJSONObject.optString("sender"));
					item.setCreateTime(itemJSONObject.optLong("createtime"));
					item.setRead(itemJSONObject.optInt("read"));
					item.setCv(itemJSONObject.optString("cv"));
					item.setContent(itemJSONObject.optString(KEY_CONTENT));
					item.setAnnex(itemJSONObject.optString(KEY_ANNEX));
					
					item.setForum(itemJSONObject.optString(KEY_FORUM));
					item.setPforum(itemJSONObject.optString(KEY_PFORUM));
					item.setIntro(itemJSONObject.optString(KEY_INTRO));
					item.setExpress(itemJSONObject.optString(KEY_EXPRESS));
					item.setExt(itemJSONObject.optString(KEY_EXT));
						list.add(item);
				}
				String pageStr = jsonObject.optString("page");
				if (pageStr != null && !"".equals(pageStr)) {
					pageJSONObject = new JSONObject(pageStr);
					pageInfo.totalPage = pageJSONObject.optInt("totalpage");
					pageInfo.totalElem = pageJSONObject.optInt("totalelem");
				}else{
					// Without page info the reply counts as one page holding everything, so
					// totalElem equals the items just read and loading more stops.
					pageInfo.totalPage = 1;
					pageInfo.totalElem = list.size();
				}
			}

		}
		return parseResult;
	}

	/**
	 * Carries one parsed reply from parseResponse to RequestTask.
	 */
	public static class ParseResult {
		private ArrayList<MessageItem> list;
		private String message;
		private PageInfo pageInfo;

		public ArrayList<MessageItem> getList() {
			return list;
		}

		public void setList(ArrayList<MessageItem> list) {
			this.list = list;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public PageInfo getPageInfo() {
			return pageInfo;
		}

		public void setPageInfo(PageInfo pageInfo) {
			this.pageInfo = pageInfo;
		}
	}

	/**
	 * Page counts from the reply; both stay 0 when the reply was empty or a failure.
	 */
	public static class PageInfo {
		public int totalPage;
		public int totalElem;

	}

	/**
	 * One pushed message as sent by the server; it is Serializable so that a list of them can
	 * travel in a Bundle.
	 */
	public static class MessageItem implements java.io.Serializable {
		private String rid;
		private String msgId;
		private String title;
		private String author;
		private String source;
		private String sender;

		private long createTime;
		private int read;

		private String cv;

		private String content;
		private String annex;
		
		private String forum;
		private String pforum;
		private String intro;
		private String express;
		private String ext;

		public void setRid(String rid) {
			this.rid = rid;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setRead(int read) {
			this.read = read;
		}

		public void setCv(String cv) {
			this.cv = cv;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setAnnex(String annex) {
			this.annex = annex;
		}

		public void setForum(String forum) {
			this.forum = forum;
		}

		public void setPforum(String pforum) {
			this.pforum = pforum;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setExpress(String express) {
			this.express = express;
		}

		public void setExt(String ext) {
			this.ext = ext;
		}


		public String getMsgId() {
			return msgId;
		}

		public String getTitle() {
			return title;
		}

		public String getSource() {
			return source;
		}

		public long getCreateTime() {
			return createTime;
		}

		public int getRead() {
			return read;
		}

		public String getCv() {
			return cv;
		}

		public String getContent() {
			return content;
		}

		public String getAnnex() {
			return annex;
		}
		
		public String getIntro() {
			return intro;
		}
		
		public String getExt() {
			return ext;
		}

		/** The board the message belongs to; a message of the mall carries its address here. */
		public String getForum() {
			return forum;
		}

		/** How the content shows: "hl" the content is a page's address, "pt" it is the text. */
		public String getType() {
			return getCv();
		}

		/** The title shown above the content. */
		public String getUrl() {
			return getTitle();
		}

		/** When the message was pushed, in milliseconds. */
		public long getPushTime() {
			return getCreateTime();
		}
	}

	/**
	 * Returns the user's phone number trimmed, or null with no user or a temporary one; an empty
	 * number comes back empty, not null, and still lets a request be built.
	 */
	public static String getPhoneNum() {
		AppUserInfo userInfo = RequestSender.getUserInfo();
		if (userInfo == null || userInfo.isTemporary()) {
			return null;
		}
		String phoneNum = userInfo.getPhoneNumber();
		if (phoneNum != null && !"".equals(phoneNum)) {
			phoneNum = phoneNum.trim();
		}

		return phoneNum;
	}

	@Override
	public void onBackground() {}

	/**
	 * Every call notifies the listener and applies the read ids stored in preferences; only the
	 * first call picks the interface and starts loading.
	 */
	@Override
	public void onForeground() {
		if(forumChangeListener != null){
			forumChangeListener.forumForceGround(forumInfo);
		}
		if(firstLoad){
			String fid = "";
			String forumCode = "";
			String isRead = "-1";
			if(forumInfo != null){
				fid = forumInfo.getForumId();
				forumCode = forumInfo.getForumCode();
				isRead = forumInfo.getReadFlag();
				// Authority type 1, or a forum without a code, uses the current interface; any
				// other forum uses the history one.
				if(forumInfo.getAuthorityType() == 1 || forumCode.equals("")){
					setHasAuthority(true);
				}else{
					setHasAuthority(false);
				}
			}else{
				setHasAuthority(true);
			}
			requestDataByForumId(fid, forumCode, isRead);
			firstLoad = false;
		}
		// The stored read ids form one string, and each message id is checked against it by
		// substring match.
		String data = PrefsUtil.getString(getContext(), "_sp_readed_push_msgids", "_key_readed_push_msgid");
		/* 读取app中，已经读取的msgid */
		if (data != null) {
			for (int i = 0; i < messageList.size(); i++) {
				if (data.contains(messageList.get(i).getMsgId())) {
					if (forumInfo != null && forumInfo.getReadFlag().equals("0")) {
						messageList.remove(i);
						// In a forum whose read flag is "0", read messages are removed, and i
						// steps back so the item that slid into the gap is not skipped; elsewhere
						// they are only marked read.
						i--;
					} else {
						messageList.get(i).setRead(1);
					}
				}
			}
			if (adapter != null) {
				handler.post(new ListRefreshTask(this));
			}
		}
	}

	/**
	 * Afterwards scheduleTimeout and cancelTimeout do nothing, and a merge still posted by
	 * RequestTask returns at once because the adapter is null.
	 */
	@Override
	public void onRemove() {
		if (messageList != null) {
			messageList = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onActivity() {}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	/**
	 * Schedules a fresh TimeoutTask 20 seconds out; callers cancel the old one first, since the
	 * field is overwritten here.
	 */
	private void scheduleTimeout() {
		if (timer != null) {
			timeoutTask = new TimeoutTask();
			timer.schedule(timeoutTask, 20000);
		}
	}

	private void cancelTimeout() {
		if (timer != null) {
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
		}
	}

	private Timer timer;
	private TimeoutTask timeoutTask;

	/**
	 * Runs on the timer's thread and hands the timeout to the UI thread through the handler.
	 */
	public class TimeoutTask extends TimerTask {
		/** The list whose request timed out. */
		public final PushMessageList list = PushMessageList.this;

		@Override
		public void run() {
			handler.post(new RefreshTimeoutTask(this));

		}

	}

	/**
	 * Stores the forum and derives forumType from its code: one code gives 1, another gives 2, and
	 * any other keeps the current value.
	 */
	public void setmPushChildForumStruct(PushMessagePage.ChildForum mPushChildForumStruct) {
		this.forumInfo = mPushChildForumStruct;
		String forumCode = mPushChildForumStruct.getForumCode();
		if ("996012".equals(forumCode)) {
			forumType = 1;
		} else if ("800001".equals(forumCode)) {
			forumType = 2;
		}
	}
	
	/**
	 * Runs ClearMessagesTask with optCount on a pool thread unless busyTask is set, in which case
	 * a toast is shown instead.
	 */
	public void optForum(int optCount) {
		if (busyTask != null) {
			ToastUtil.makeText(getContext(), "网络繁忙，请稍后再试!", 2000, 3).show();
		} else {
			ThreadPool.getInstance().execute(new ClearMessagesTask(this, optCount));
		}
	}
	
	public void setHasAuthority(boolean hasAuthority){
		this.hasAuthority = hasAuthority;
	}

	// Accessors for the handler and the tasks that work on this list.

	public static AlertDialog getTipDialog(PushMessageList list) {
		return list.dialog;
	}

	public static void setTipDialog(PushMessageList list, AlertDialog dialog) {
		list.dialog = dialog;
	}

	public static Timer getTimer(PushMessageList list) {
		return list.timer;
	}

	public static TimeoutTask getTimeoutTask(PushMessageList list) {
		return list.timeoutTask;
	}

	public static void setTimeoutTask(PushMessageList list, TimeoutTask task) {
		list.timeoutTask = task;
	}

	public static PushMessageRequest getRequest(PushMessageList list) {
		return list.request;
	}

	public static ArrayList<MessageItem> getMessageList(PushMessageList list) {
		return list.messageList;
	}

	public static MessageAdapter getAdapter(PushMessageList list) {
		return list.adapter;
	}

	public static ForumChangeListener getForumListener(PushMessageList list) {
		return list.forumChangeListener;
	}

	public static Context getHostContext(PushMessageList list) {
		return list.context;
	}

	/** Shows the empty tip when the list has nothing. */
	public static void updateListView(PushMessageList list) {
		list.updateEmptyTip();
	}

	/** Starts the list again from its first page, after its messages were cleared. */
	public static void resetList(PushMessageList list) {
		// Setting hasMore to false stops loading more until a new page arrives.
		list.pageIndex = 1;
		list.hasMore = false;
		list.handler.post(new ListRefreshTask(list));
	}

}
