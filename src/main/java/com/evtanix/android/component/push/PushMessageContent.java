/*
 * Displays the detail of one push message and steps through a list of messages with previous and
 * next buttons. A zero-size RuntimeParamView child receives the runtime Bundle and stores the
 * list, its size and the start index. It then either fetches the detail over HTTP on the
 * ThreadPool through DetailFetcher or displays the stored item at once. Fetch results and refresh
 * ticks reach the UI thread as what codes on the PushContentHandler. Showing an unread message
 * starts a two-step read receipt chain in ReceiptSender and appends the id to a preference string.
 * onFinishInflate must run before parseRuntimeParam, because setMsgPostion uses the navigation
 * buttons it looks up.
 */
package com.evtanix.android.component.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.PushBadgeManager;
import com.evtanix.optimize.PushContentHandler;
import com.evtanix.optimize.ReadReceipt;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.AppHttpClient;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息详情页面显示
 */
public class PushMessageContent extends RelativeLayout implements View.OnClickListener {
	/**
	 * Keys and codes of the read receipt response: KEY_R holds the result code, KEY_FAIL (-1)
	 * marks failure, and KEY_MSG carries the reason that gets logged.
	 */
	public static final String KEY_R = "r";
	public static final String KEY_MSG = "msg";
	public static final int KEY_FAIL = -1;
	public static final int KEY_SUCSS = 1;
	private String ydUrl; // 阅读已通知URL
	private String ydjsUrl; // 阅读已通知结束URL
	private String contentUrl; // 获取消息详情URL

	private PushMessageContentComponent contentView; // 内容显示页面

	private ProgressDialog progressDialog; // 刷新消息进度框
	private Timer refreshTimer; // 刷新计时器
	private RefreshTask refreshTask; // 刷新处理
	private Handler handler = new PushContentHandler(this); // 消息处理
	private Button backButton;
	private ImageView nextButton; // 下一消息
	private ImageView prevButton; // 上一消息
	
	/**
	 * -1 until parseRuntimeParam sets the start index; hasNext and hasPrevious keep onClick's
	 * moves within 0 to totalCount - 1.
	 */
	private int msgPosition = -1; // 当前消息的排列位置,从0开始
	private int totalCount; // 消息总数
	/**
	 * Null until parseRuntimeParam stores the list from the Bundle; calling getMessageAt before
	 * then throws NullPointerException.
	 */
	private ArrayList<PushMessageList.MessageItem> messageList = null; // 当前消息集合

	public PushMessageContent(Context context) {
		super(context);
	}

	public PushMessageContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushMessageContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public int getMsgPostion() {
		return this.msgPosition;
	}

	/**
	 * 是否具有下一条消息
	 * 
	 * @return true:该消息具有下一条 false:该消息不具有下一条
	 */
	private boolean hasNext() {
		// Example: with 3 messages, position 1 gives 2 < 3, true; position 2 gives 3 < 3, false.
		return this.msgPosition + 1 < getTotalCount();
	}

	/**
	 * 是否具有上一条消息
	 * 
	 * @return true:该消息具有上一条 false:该消息不具有上一条
	 */
	private boolean hasPrevious() {
		return this.msgPosition - 1 >= 0;
	}

	/**
	 * 设置当前消息的位置
	 * 
	 * @param position
	 *            当前消息的位置
	 */
	public void setMsgPostion(int position) {
		// The four checks run in order, so the enables can undo the disables. With 3 messages,
		// position 0 disables previous and enables next, and position 1 enables both. With 1
		// message, position 0 disables both and neither enable runs.
		this.msgPosition = position;
		if (this.msgPosition == 0) {
			disablePrev();
		}

		if (this.msgPosition == getTotalCount() - 1) {
			disableNext();
		}

		if (position != 0) {
			enablePrev();
		}

		if (position != getTotalCount() - 1) {
			enableNext();
		}
	}

	/**
	 * 禁用右导航键
	 */
	private void disableNext() {
		this.nextButton.setEnabled(false);
	}

	/**
	 * 启用右导航键
	 */
	private void enableNext() {
		this.nextButton.setEnabled(true);
	}

	/**
	 * 禁用左导航键
	 */
	private void disablePrev() {
		this.prevButton.setEnabled(false);
	}

	/**
	 * 启用左导航键
	 */
	private void enablePrev() {
		this.prevButton.setEnabled(true);
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The Timer exists before any refresh can be scheduled; onRemove cancels and nulls it,
		// after which scheduleRefresh does nothing.
		this.refreshTimer = new Timer();
		initViews();
	}

	/**
	 * 初始化view对象和注册客户端事件的回调监听等
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		ydUrl = getContext().getResources().getString(R.string.push_message_yd_url);
        ydjsUrl = getContext().getResources().getString(R.string.push_message_ydjs_url);
        contentUrl = getContext().getResources().getString(R.string.push_message_content_url);
		this.nextButton = (ImageView) findViewById(R.id.btn_browserlist_next);
		this.prevButton = (ImageView) findViewById(R.id.btn_browserlist_last);
		this.nextButton.setOnClickListener(this);
		this.prevButton.setOnClickListener(this);
		
		this.contentView = (PushMessageContentComponent) findViewById(R.id.content_push_message);
		// A 0x0 TextView child implementing ComponentLifecycle; its callbacks handle runtime
		// params, foreground and removal for this page.
		RuntimeParamView runtimeView = new RuntimeParamView(getContext());
		runtimeView.setHeight(0);
		runtimeView.setWidth(0);
		this.addView(runtimeView);
		
		TextView titleView = (TextView) findViewById(R.id.browserlist_title);
		titleView.setText("消息详情");
	}

	
	@Override
	public void onClick(View v) {
		if (v == nextButton && hasNext()) {
			// The position moves before the fetch is queued, so the buttons update at once while
			// the detail arrives later from the background thread.
			msgPosition++; 
			fetchDetail(getMessageAt(msgPosition));
			setMsgPostion(msgPosition);
		} else if (v == prevButton && hasPrevious()) {
			msgPosition--;
			fetchDetail(getMessageAt(msgPosition));
			setMsgPostion(msgPosition);
		}else if (v == backButton) {
			RequestSender.dispatch(new BrowserBackEvent(1));
		}
	}

	/**
	 * 启动后台线程获取消息详情
	 * 
	 * @param pushMessage
	 *            消息对象
	 */
	private void fetchDetail(PushMessageList.MessageItem pushMessage) {
		// A null item starts nothing; only the message id goes to the background fetch.
		if (pushMessage != null) {
		    ThreadPool tp = ThreadPool.getInstance();
			tp.execute(new DetailFetcher(pushMessage.getMsgId())); // 消息ID
		}
	}

	/**
	 * 启动计时器
	 */
	private void scheduleRefresh() {
		if (this.refreshTimer != null) {
			this.refreshTask = new RefreshTask();
			// Runs once after 30000 ms (30 s). The null check matters because onRemove nulls the
			// cancelled timer, and scheduling on a cancelled Timer throws IllegalStateException.
			this.refreshTimer.schedule(this.refreshTask, 30000);
		}
	}

	/**
	 * 取消定时器
	 */
	private void cancelRefreshTask() {
		// Only the task is cancelled, so the same timer can schedule a new one later.
		if (this.refreshTimer != null && this.refreshTask != null) {
			this.refreshTask.cancel();
			this.refreshTask = null;
		}
	}

	/**
	 * 根据消息的排列位置，取出消息对象
	 * 
	 * @param index
	 *            消息的排列位置
	 * @return 消息对象
	 */
	private PushMessageList.MessageItem getMessageAt(int index) {
		// index must lie in 0 to size - 1, otherwise ArrayList.get throws
		// IndexOutOfBoundsException.
		return this.messageList.get(index);
	}

	/**
	 * 加载显示一条消息
	 * 
	 * @param pushMessage
	 *            消息对象
	 */
	private void displayMessage(PushMessageList.MessageItem pushMessage) {
		String type = pushMessage.getType();
		String url = pushMessage.getUrl();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date line uses Asia/Shanghai time regardless of the device zone, treating createTime
		// as milliseconds since the epoch.
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String detailinfo = "来源:" + pushMessage.getSource() + "   发布时间:" + sdf.format(new Date(pushMessage.getCreateTime()));
		String forum = pushMessage.getForum();
		String mcontent = pushMessage.getContent();
		mcontent = mcontent == null ? "" : mcontent;
		if (pushMessage.getAnnex() != null && !"".equals(pushMessage.getAnnex())) {
			String annex = pushMessage.getAnnex();
			if (annex != null) {
				mcontent = mcontent + "&lt;br /&gt;";
				// Annex text becomes HTML-escaped link markup. Example: "a.pdf;b.pdf" adds links
				// labelled 附件1 and 附件2, each followed by an escaped line break; a single "a.pdf"
				// adds one link labelled 附件 with none after it. String.split drops trailing empty
				// parts, so "a.pdf;" gives only 附件1.
				if (annex.contains(";")) {
					String[] annexs = annex.split(";");
					for (int i = 1; i <= annexs.length; i++) {
						mcontent += "&lt;a href='" + annexs[i - 1] + "'&gt;附件" + i
								+ "，点击下载&lt;/a&gt;&lt;br /&gt;";
					}
				} else {
					mcontent += "&lt;a href='" + annex + "'&gt;附件，点击下载&lt;/a&gt;";
				}
			}
		}
		// Type hl loads the URL, and type pt loads content with the forum; any other type displays
		// nothing, though the read handling below still runs.
		if ("hl".equals(type)) {
			this.contentView.loadURL(url, detailinfo, mcontent);
		} else if ("pt".equals(type)) {
			this.contentView.loadContent(url, detailinfo, mcontent, forum);
		}

		// For an unread message, the receipt goes out with the user's phone (null for temporary
		// users), and the id is appended to a comma-separated preference value, so "m1" becomes
		// "m1,m2".
		if (pushMessage.getRead() == 0) { // 未读消息
			sendReadReceipt(ydUrl, new ReadReceipt(getPhoneNum(), pushMessage.getMsgId()));
			String sp = PrefsUtil.getString(getContext(), "_sp_readed_push_msgids", "_key_readed_push_msgid");
			String msgids = null;
			if (sp == null || "".equals(sp)) {
				msgids = pushMessage.getMsgId();
			} else {
				msgids = sp + "," + pushMessage.getMsgId();
			}
			PrefsUtil.putString(getContext(),
					"_sp_readed_push_msgids", "_key_readed_push_msgid", msgids);
			// Marks the list entry at msgPosition as read, not pushMessage itself; after a
			// DetailFetcher load these are separate objects.
			this.getMessageAt(msgPosition).setRead(1); 

		}

	}

	/**
	 * 启动后台线程发送消息已经读回执请求
	 * 
	 * @param requestURL
	 *            已经读请求URL
	 * @param yd
	 *            已经读响应的数据bean
	 */
	private void sendReadReceipt(String requestURL, ReadReceipt yd) {
	    ThreadPool tp = ThreadPool.getInstance();
		tp.execute(new ReceiptSender(requestURL, yd));
	}

	/**
	 * 获取当前登录用户手机号码
	 * 
	 * @return 当前登录用户的手机号码
	 */
	private String getPhoneNum() {
		String phoneNum = null;
		AppUserInfo userInfo = RequestSender.getUserInfo();
		// Returns null when there is no user info or the user is temporary; a non-empty number is
		// trimmed.
		if (userInfo != null && !userInfo.isTemporary()) {
			phoneNum = userInfo.getPhoneNumber();
			if (phoneNum != null && !"".equals(phoneNum))
				phoneNum = phoneNum.trim();
		}
		return phoneNum;
	}

	/**
	 * 解析返回消息回执的json数据是否执行成功
	 * 
	 * @param data
	 *            返回消息回执的json数据
	 * @return true 成功 False 失败
	 */
	public boolean parseJsonString(String data) {
		// A null input gives false. An r of -1, or no r at all since optInt then defaults to -1,
		// logs msg and gives false. Any other r gives true, and so does text that fails to parse,
		// because the catch falls through to the assignment. Example: {"r":1} is true and {} is
		// false.
		boolean resultFlag = false;
		if (data != null) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				int result = json.optInt(KEY_R, -1);
				if (KEY_FAIL == result) {
					Logger.d("PushMessageContentPageQueue", "已读回执提交失败 : " + json.optString(KEY_MSG));
					return resultFlag;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultFlag = true;

		}

		return resultFlag;
	}

	/**
	 * 发送已经读请求响应后台线程
	 * 已经读请求URL1,<br/>data 1中已读请求返回的json数据,因为返回码是成功的，继续执行下面步骤
	 * ,已读请求URL2,<br/> data 2中已读请求返回的json数据
	 */
	class ReceiptSender implements Runnable {
		private String url = null; // 请求的URL
		private ReadReceipt receipt = null; // 已经读响应的数据bean

		ReceiptSender(String url, ReadReceipt yd) {
			this.receipt = yd;
			this.url = url;
		}

		public void run() {
			try {
				if (receipt != null) {
					Logger.d("PushMessageContentPageQueue", "requestURl=" + url);
					// Step one posts the read params to ydUrl and, if parseJsonString accepts the
					// reply, queues step two on the pool with ydjsUrl. Any other URL posts the
					// read-end params and only logs the reply. Network exceptions are printed and
					// end the chain.
					if (url.equals(ydUrl)) {
						String data = AppHttpClient
								.post(url, receipt.getReadParams(), 2);
						Logger.d("PushMessageContentPageQueue", "已读通知发送返回数据result = " + data);
						boolean isSucess = parseJsonString(data);
						if (isSucess) {
							sendReadReceipt(ydjsUrl, receipt);
						}
					} else {
						String data = AppHttpClient
								.post(url, receipt.getReadEndParams(), 2);
						Logger.d("PushMessageContentPageQueue", "已读通知发送返回数据result = " + data);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载消息详情后台线程
	 */
	class DetailFetcher implements Runnable {
		private String msgId;

		public DetailFetcher(String msgId) {
			this.msgId = msgId;
		}

		public void run() {
			// Message 1 goes to the handler before the request starts; if the post or parse
			// throws, or the reply has no data object, no message 0 follows.
			PushMessageContent.this.handler.obtainMessage(1)
					.sendToTarget();

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("phone", PushMessageContent.this.getPhoneNum()));
			params.add(new BasicNameValuePair("stationtype",
					"SJ"));
			params.add(new BasicNameValuePair("msgtype",
					"I"));
			params.add(new BasicNameValuePair("msgid", this.msgId));

			try {
				String json = AppHttpClient.post(
						PushMessageContent.this.contentUrl, params,
						2);
				PushMessageList.MessageItem msg = parseMessage(json);
				if (msg != null) {
					// notifyMessageLoaded hands the parsed item to the handler's thread with what
					// 0.
					PushMessageContent.this.notifyMessageLoaded(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析获取到的消息json串的内容
	 * 
	 * @param json
	 *            消息详情json串
	 * @return 消息对象
	 * @throws JSONException
	 */
	private PushMessageList.MessageItem parseMessage(String json) throws JSONException {
		// Returns null for null or empty text and when there is no data object; malformed JSON
		// throws JSONException to the caller. Missing fields become empty strings, and createtime
		// and read default to 0, so an item without read counts as unread.
		PushMessageList.MessageItem message = null;
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) {
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {
					message = new PushMessageList.MessageItem();
					message.setRid(dataObject.optString("rid"));
					message.setMsgId(dataObject.optString("msgid"));
					message.setTitle(dataObject.optString("title"));
					message.setAuthor(dataObject.optString("author"));
					message.setSource(dataObject.optString("source"));
					message.setSender(dataObject.optString("sender"));
					message.setCreateTime(dataObject.optLong("createtime"));
					message.setRead(dataObject.optInt("read"));
					message.setCv(dataObject.optString("cv"));
					message.setContent(dataObject.optString("content"));
					message.setAnnex(dataObject.optString("annex"));
					message.setForum(dataObject.optString("forum"));
					message.setPforum(dataObject.optString("pforum"));
					message.setIntro(dataObject.optString("intro"));
					message.setExpress(dataObject.optString("express"));
				}
			}
		}
		return message;
	}

	/**
	 * 在UI线程加载消息内容
	 * 
	 * @param pushMessage
	 *            消息对象
	 */
	private void notifyMessageLoaded(PushMessageList.MessageItem pushMessage) {
		Message message = this.handler.obtainMessage();
		message.what = 0;
		message.obj = pushMessage;
		this.handler.sendMessage(message);
	}

	/**
	 * 获取消息详情页面需要运行时参数，从框架获取得所需参数
	 */
	class RuntimeParamView extends TextView implements ComponentLifecycle {

		public RuntimeParamView(Context context) {
			super(context);
		}

		@Override
		public void onPageFinishInflate() {

		}

		@Override
		public void onBackground() {

		}

		@Override
		public void onForeground() {
			// Both arrows are hidden only when exactly one message exists; with no list yet,
			// totalCount is 0 and they stay visible.
			if (PushMessageContent.this.totalCount == 1) {
				PushMessageContent.this.nextButton.setVisibility(View.INVISIBLE);
				PushMessageContent.this.prevButton.setVisibility(View.INVISIBLE);
			}else{
				PushMessageContent.this.nextButton.setVisibility(View.VISIBLE);
				PushMessageContent.this.prevButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRemove() {
			// Clears the push badge and stops the timer; nulling it makes later scheduleRefresh
			// and cancelRefreshTask calls do nothing.
			PushBadgeManager manager = PushBadgeManager.getInstance();
			manager.clearBadge();
			if (PushMessageContent.this.refreshTimer != null) {
				PushMessageContent.this.refreshTimer.cancel();
				PushMessageContent.this.refreshTimer = null;
			}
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

		@SuppressWarnings("unchecked")
		@Override
		public void parseRuntimeParam(RuntimeParam param) {
			// Only parameters of value type 12 carrying a Bundle are read; an empty or missing
			// list leaves the page untouched.
			if (param != null && param.getValueType() == 12) {
				Bundle bundle = (Bundle) param.getValue();
				messageList = (ArrayList<PushMessageList.MessageItem>) bundle
						.getSerializable("list");
				if (messageList != null && messageList.size() > 0) {
				    totalCount = messageList.size();
					// getInt defaults to 0 when index is absent, and an index beyond the list
					// throws in getMessageAt. needRequest defaults to false, which shows the
					// stored item without a network call.
					setMsgPostion(bundle.getInt("index"));
					PushMessageList.MessageItem msg = getMessageAt(msgPosition);
					if (bundle.getBoolean("needRequest", false)) {
						fetchDetail(msg);
					} else if(msg != null){
						showMessage(PushMessageContent.this, msg);
					}
				}
			}
		}
	}

	/**
	 * 刷新消息定时任务
	 */
	class RefreshTask extends TimerTask {

		public void run() {
			// Runs on the Timer's own thread and only posts what codes 2 then 3, which the handler
			// processes in that order on its looper.
			PushMessageContent.this.handler
					.obtainMessage(2)
					.sendToTarget();
			PushMessageContent.this.handler
					.obtainMessage(3)
					.sendToTarget();
		}
	}

	/**
	 * 设置刷新消息进度框
	 * 
	 * @param progressDialog
	 *            刷新消息进度框
	 * @return 刷新消息进度框
	 */
	public static ProgressDialog setProgressDialog(PushMessageContent tf,
			ProgressDialog progressDialog) {
		// Stores the dialog on the instance and returns it unchanged.
		tf.progressDialog = progressDialog;
		return progressDialog;
	}

	/**
	 * 停止刷新消息
	 * 
	 * @param sf
	 *            消息详情页面
	 */
	public static void stopRefresh(PushMessageContent sf) {
		sf.cancelRefreshTask();
	}

	/**
	 * 显示消息信息
	 * 
	 * @param sf
	 *            消息详情页面
	 * @param pushMessage
	 *            消息对象
	 */
	public static void showMessage(PushMessageContent sf, PushMessageList.MessageItem pushMessage) {
		sf.displayMessage(pushMessage);
	}

	/**
	 * 获取刷新消息进度框
	 * 
	 * @param sf
	 *            消息详情页面
	 * @return 刷新消息进度框
	 */
	public static ProgressDialog getProgressDialog(PushMessageContent sf) {
		return sf.progressDialog;
	}

	/**
	 * 启动刷新消息
	 * 
	 * @param sf
	 *            消息详情页面
	 */
	public static void startRefresh(PushMessageContent sf) {
		sf.scheduleRefresh();
	}
}
