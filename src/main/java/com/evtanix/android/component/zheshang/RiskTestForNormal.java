package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.SaveHtmlTask;
import com.evtanix.optimize.DialogClickListener;
import com.evtanix.optimize.TimeoutTask;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.DataCallback;
import com.evtanix.optimize.DataWorker;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.Base64Codec;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RiskTestForNormal extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, ComponentContainerListener, DataReceiver {
	/**
	 * Posts UI work (page load, dialogs, answers) to the thread that ran init(); onRemove sets it
	 * to null, after which handleTextDate drops its text.
	 */
	private RiskHandler handler;
	private WebView webView;
	/**
	 * Raw Base64-decoded bytes of the last page reply; html below is their UTF-8 text cut after
	 * the closing tag, read back through getHtml.
	 */
	private byte[] htmlBytes;
	private String html;
	private RiskWebViewClient webViewClient;
	// 1245184 = 0x130000
	String hkUrl = "wt_url=param*html/fxpc/hkstock_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
	/**
	 * Replaces hkUrl when parseRuntimeParam receives 1.
	 */
	String ggtUrl = "wt_url=param*html/fxpc/ggt_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
	/**
	 * Sent as the value of control 32656 in requestQuestions and of control 32657 on submit;
	 * parseRuntimeParam switches it to ggt_risk_param.
	 */
	String paramName = "hgt_risk_param";

	/**
	 * Name of the page file that RiskHandler message 1 loads and that getTitleStruct checks;
	 * becomes ggtPage when parseRuntimeParam receives 1.
	 */
	private String htmlPage = "risk_ask_new.html";
	private String ggtPage = "ggt_risk_test.html";
    private RiskPollTask pollTask;
    
	public RiskTestForNormal(Context context) {
		super(context);
	}

	public RiskTestForNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before the other methods, since it creates the web view client, poll task and
	 * handler they dereference. JavaScript is enabled so the render_question and displayAnswer
	 * calls injected later can run, and cached content is preferred over the network.
	 */
	public void init() {
		webView = (WebView) findViewById(R.id.verification_test);
		WebSettings webSetting = webView.getSettings();
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setJavaScriptEnabled(true);
		webViewClient = new RiskWebViewClient();
		webView.setWebViewClient(webViewClient);
        pollTask = new RiskPollTask();
		handler = new RiskHandler();
	}

	@Override
	public void onPageFinishInflate() {
		init();
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Unregisters this and the web view client first, then stops the poll timer, then drops
		// every queued handler message so no pending load or dialog runs after removal.
		// getHandler returns null from here on.
		InstanceRegistry.unregister(this);
		if (webViewClient != null) {
			InstanceRegistry.unregister(webViewClient);
		}
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// The value is unboxed as an Integer; only 1 changes anything, and any other value
			// keeps the default page, URL and parameter name.
			int params = (Integer) param.getValue();
			if (params == 1) { //港股
				htmlPage = ggtPage;
				hkUrl = ggtUrl;
				paramName= "ggt_risk_param";
			} 
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		// Only the ggt page gets a title; otherwise the TitleStruct is returned as constructed.
		if (htmlPage.equals(ggtPage)) {//港股
		ts.setTitle("港股通风险测评");
		}
		return ts;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menu) {
		return false;
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void receive(DataMessage message) {
		// The reply is GBK text holding JSON. Its extend_return.data field goes through
		// Base64Codec.decode and is read as UTF-8 HTML. Any exception leaves html as it was and nothing
		// is saved.
		if (message instanceof BinaryFrame) {
			byte[] datas = ((BinaryFrame) message).getData();
			String rawData = null;
			try {
				rawData = new String(datas, "GBK");
				String data = extractData(rawData);
				htmlBytes = Base64Codec.decode(data, 0);
				html = new String(htmlBytes, "utf-8");
				// The 7 is the length of "</html>", so the tag is kept and anything after it is
				// dropped; text without the tag is kept whole.
				int index = html.indexOf("</html>");
				if (index >= 0) {
					html = html.substring(0, index + 7);
				}
				// Saving runs on its own thread, so html must already be set when this is called.
				saveHTMLInInternalStorage();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
	
	/**
	 * These static accessors let code holding an instance read its page name, decoded HTML and
	 * handler.
	 */
	public static String getHtmlPage(RiskTestForNormal net) {
		return net.htmlPage;
	}
	
	public static String getHtml(RiskTestForNormal net) {
		return net.html;
	}
	
	public static RiskHandler getHandler(RiskTestForNormal net) {
		return net.handler;
	}
	
	public void saveHTMLInInternalStorage() {
		final SaveHtmlTask task = new SaveHtmlTask(this);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Returns extend_return.data from the JSON: null for null or empty input or a parse failure,
	 * and an empty string when data is absent.
	 */
	private String extractData(String json) {
		String data = null;
		if (json == null || "".equals(json)) {
			return null;
		}
		JSONObject jObject = null;

		try {
			jObject = new JSONObject(json);

			if (jObject != null) {
				JSONObject extend_return = jObject
						.optJSONObject("extend_return");
				data = extend_return.optString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void request() {
		// hkUrl may have been swapped by parseRuntimeParam; the reply comes back to receive
		// because getInstanceId registers this view.
		RequestSender.send(2642, 2050, getInstanceId(), 0x130000, hkUrl);
	}

	/**
	 * 显示返回结果的提示对话框
	 */
	public void showRetMsgDialog(String msg) {
		// 1.用'\n'替换所有的'-'
		String replaceString = msg.replace('-', '\n');
		// 2.直接显示对话框
		final Dialog dialog = DialogFactory.createDialog(getContext(), "提示",
				replaceString, "确定");
		// DialogClickListener is attached to the dialog's ok_btn, so the dialog layout must
		// contain that id.
		View okBtn = dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new DialogClickListener(this, dialog));
		dialog.show();
	}
	
	/**
	 * Registers this view for replies and returns its id, or -1 when registration throws; the -1
	 * is still sent with the request.
	 */
	private int getInstanceId() {
		int iid = -1;
		try {
			iid = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return iid;
	}

	@Instrumented
	class RiskWebViewClient extends WebViewClient implements DataReceiver,
			DataCallback {
		/**
		 * Overwritten by each registration in requestQuestions and on submit, so it holds the most
		 * recent id.
		 */
		private int instanceId;

		private RiskWebViewClient() {
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each finished page load triggers a new question request, so questions are only
			// fetched once the page and its scripts are in place.
			requestQuestions();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Question replies arrive as GBK JSON; a decode or parse failure, empty text or a missing
		 * extend_return returns without touching the page. PendingRequest replies are shown as
		 * dialogs instead.
		 */
		public void receive(DataMessage message) {
			if (message instanceof BinaryFrame) {
				byte[] result = ((BinaryFrame) message).getData();
				String rawData = null;
				try {
					rawData = new String(result, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (rawData == null || "".equals(rawData)) {
					return;
				}
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(rawData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject extend_return = jObject == null ? null : jObject.optJSONObject("extend_return");
				if (extend_return == null) {
					return;
				}
				String data = extend_return.optString("risk_questions_data");
				// js获取题库信息
				renderQuestions(data);
			} else if (message instanceof PendingRequest) {
				RiskTestForNormal.this.handleTextDate((PendingRequest) message);
			}
		}

		/**
		 * 获取题库信息
		 * */
		public void requestQuestions() {
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			// Sends one control, 32656, carrying paramName; the reply reaches receive above.
			RequestSender.send(2601, 21522, instanceId, 0x130000, String.format(
					"ctrlcount=1\r\n" + "ctrlid_0=%s\r\n" + "ctrlvalue_0=%s",
					"32656", paramName));

		}

		/**
		 * Null or empty input, or text that toScriptLiteral rejects, leaves the page unchanged.
		 */
		public void renderQuestions(final String params) {
			if (params != null && !"".equals(params)) {
				String literal = toScriptLiteral(params);
				if (literal == null) {
					return;
				}
				WebView webview = webView;
				String url = "javascript:render_question(" + literal + ");";
				if (!(webview instanceof WebView)) {
					webview.loadUrl(url);
				} else {
					WebviewInstrumentation.loadUrl(webview, url);
				}
			}
		}
		
		private String toScriptLiteral(String text) {
			try {
				// Only a JSON object, array, number or boolean is passed through as its JSON text,
				// e.g. {"q":[1,2]} stays {"q":[1,2]}; a JSON string such as "abc", null or
				// unparseable text gives null, so no raw text is spliced into the script.
				Object value = new JSONTokener(text).nextValue();
				if (value instanceof JSONObject || value instanceof JSONArray
						|| value instanceof Number || value instanceof Boolean) {
					return value.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void receiveData(DataMessage message, DataWorker source) {
			
		}

		@Override
		public void request() {
			  
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is handled here and true is returned in all cases, so the WebView never
			// navigates on its own; when the user is not logged in, a click does nothing.
			if (SessionManager.getInstance().getDataManager().isLoggedIn()) {
				try {
					// 1.显示提示信息
					url = URLDecoder.decode(url);
					// result[1], the second piece of the split at '^', is the alert text or the
					// submitted answers; alert and submit need at least two pieces.
					String[] result = BitmapDecoder.split(url, "^");
					// Checks run in the order alert, retest, submit, so a URL naming several
					// actions takes the first match.
					if (url.contains("action=risk_ask_alert") && result.length >= 2) {
						showRetMsgDialog(result[1]);
					}
					// 2.重测
					else if (url.contains("action=risk_ask_retest")) {
						requestQuestions();
					}
					// 3.完成测评,提交结果
					else if (url.contains("action=risk_ask_submit") && result.length >= 2) {
						// Submit sends two controls: 32656 with the answers from result[1] and
						// 32657 with paramName.
						instanceId = InstanceRegistry.register(this);
						String params = String
								.format("ctrlcount=2\r\n"
										+ "ctrlid_0=%s\r\n"
										+ "ctrlvalue_0=%s\r\n"

										// 当前页面参数
										+ "ctrlid_1=%s\r\n" + "ctrlvalue_1=%s",
										"32656", result[1], "32657",
										paramName);
						RequestSender.send(2601, 21523, instanceId, params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
	// 返回结果交易接口返回请求结果
	@Instrumented
	public class RiskHandler extends Handler {
		private RiskHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// what 1 loads the saved page from the files directory, 2 shows msg.obj as a dialog, 3
			// calls displayAnswer with the first two entries of a String array; other codes are
			// ignored.
			switch (msg.what) {
			case 1: {// 加载HTML
				String url = "file://" + getContext().getFilesDir() + "/" + 
						getHtmlPage(RiskTestForNormal.this);
				WebView webview = webView;
				if (!(webview instanceof WebView)) {
					webview.loadUrl(url);
				} else {
					WebviewInstrumentation.loadUrl(webview, url);
				}
				break;
			}
			case 2: {// 显示提示信息
				if (msg.obj != null) {
					showRetMsgDialog((String) msg.obj);
				}
				break;
			}
			case 3: {// 显示答案
				if (msg.obj != null) {
					String[] result = (String[]) msg.obj;
					if (result.length >= 2) {
						WebView webview = webView;
						// result[0] and result[1] are spliced in unquoted, so they must already be
						// valid script expressions.
						String url = "javascript:displayAnswer(" + result[0]
								+ "," + result[1] + ")";
						if (!(webview instanceof WebView)) {
							webview.loadUrl(url);
						} else {
							WebviewInstrumentation.loadUrl(webview,
									url);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * A DataWorker that fires a TimeoutTask 20 ms after request(); a PendingRequest reply triggers
	 * a new question request, and a CtrlData reply is shown as a dialog.
	 */
	public class RiskPollTask extends DataWorker {
		private ScheduledFuture<?> timerFuture = null;
		private long delayMillis = 20;
		private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

		private RiskPollTask() {
		}

		@Override
		public void request() {
			TimeoutTask task = new TimeoutTask(this);
			// Cancelling the previous future first keeps at most one pending timer, so repeated
			// calls restart the 20 ms delay rather than stacking.
			ThreadPool.cancel(timerFuture, true);
			timerFuture = ThreadPool.getScheduler().schedule(task, delayMillis, delayUnit);
		}

		@Override
		public void receive(DataMessage message) {
			if (message instanceof PendingRequest) {
				RiskTestForNormal.this.webViewClient.requestQuestions();// 题库
			}else if(message instanceof CtrlData){
				RiskTestForNormal.this.handleCtrlDate((CtrlData)message);
			}
		}

		/**
		 * Called from onRemove so that no timer fires and no reply is routed to this task after
		 * the view is gone.
		 */
		public void cancel() {
			InstanceRegistry.unregister(this);
			ThreadPool.cancel(timerFuture, true);
			timerFuture = null;
		}
	}
	/**
	 * The text of control 36730 is posted as message 2, which shows it in a dialog on the
	 * handler's thread.
	 */
	public void handleCtrlDate(CtrlData data) {
		if (data != null) {
			String json = data.getCtrlContent(36730);
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A null handler, as after onRemove, drops the text.
	 */
	public void handleTextDate(PendingRequest re) {
		if (re != null && handler != null) {
			String json = re.getContent();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}
}
