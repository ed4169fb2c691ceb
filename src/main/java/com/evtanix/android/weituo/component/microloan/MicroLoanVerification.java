/*
 * Shows a micro-loan risk questionnaire in a WebView and drives its submission. request() fetches
 * the page, and receive() decodes it: the GBK JSON gives a Base64 string, which becomes UTF-8
 * HTML, and that HTML is handed to SaveHtmlTask on a new thread. Handler message 1 loads the saved
 * file. When the page finishes loading, WebClient asks for the questions and injects them through
 * javascript: URLs. Link clicks carrying action= markers open alerts, retest or submit the
 * answers. Submission replies pass through RiskPoller and handleCtrlDate to a dialog. That dialog
 * either continues to protocol signing or retests. selectedPermission, serverModeEnabled and
 * riskScore are shared by all of these paths.
 */
package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.SaveHtmlTask;
import com.evtanix.optimize.RiskRequestTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RefreshEvent;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ResponseListener;
import com.evtanix.optimize.RequestReceiver;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.Base64Util;
import com.evtanix.optimize.DateUtil;
import com.evtanix.optimize.CurveThreadPool;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 微贷风险评测页面，通过WebView展示评测题目并提交结果
 */
@Instrumented
public class MicroLoanVerification extends LinearLayout implements View.OnClickListener, ComponentLifecycle, DataReceiver {

	/**
	 * Step header for the open-permission flow, set to step 2 and shown only when the config value
	 * equals 10000.
	 */
	private MicroLoanPermissionOpenTopC permissionTopView;

	private WebView webView;

	private MessageHandler messageHandler;
	private WebClient webClient;
	/**
	 * Trimmed HTML from the last page reply, read by SaveHtmlTask through getHtmlContent.
	 */
	private String htmlContent;
	private byte[] htmlBytes;

	/**
	 * File name under the app's files directory that handler message 1 loads.
	 */
	private String pageName = "ht_ask_new.html";
	private boolean lockedFlag = false;
	/**
	 * Risk level text from runtime parameter type 17, pushed into the page after the questions are
	 * rendered.
	 */
	private String riskLevelName;
	/**
	 * 选中的开通微贷账号
	 */
	private MicroLoanPermissionOpen.PermissionItem selectedPermission = null;
	private RiskPoller riskPoller;

	/**
	 * Chooses which control id and parameter name a submit uses. It is set by ContinueListener and
	 * reset on every return to the foreground.
	 */
	private boolean serverModeEnabled = false;

	/**
	 * Score parsed from field 36731 of the last result. RetestListener compares it against 60, and
	 * it stays 0 until a score parses.
	 */
	private double riskScore;
	private View separatorView;

	public MicroLoanVerification(Context context) {
		super(context);
	}

	public MicroLoanVerification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates the WebView client, the poller and the handler, so it must run before any request or
	 * reply is handled. JavaScript is enabled because every page update is a javascript: URL. The
	 * cache mode reuses cached resources whenever they exist.
	 */
	public void init() {
		permissionTopView = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
		separatorView = findViewById(R.id.separator);
		permissionTopView.setStep(2);
		if (RequestCenter.getConfig().getInt("microloan_permission_open_is_show_top", 0) == 10000) {
			permissionTopView.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
		}

		webView = (WebView) findViewById(R.id.verification_test);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		
		webClient = new WebClient();
		webView.setWebViewClient(webClient);

		riskPoller = new RiskPoller();
		messageHandler = new MessageHandler();
	}

	@Override
	public void onPageFinishInflate() {
		init();
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Each return to the foreground makes the next submit use the normal risk path again.
		serverModeEnabled = false;
	}

	@Override
	public void onRemove() {
		// Unregisters the page, the client and the poller, and drops pending handler messages so
		// no dialog or page load runs after removal.
		InstanceRegistry.unregister(this);
		if (webClient != null) {
			InstanceRegistry.unregister(webClient);
		}
		if (riskPoller != null) {
			riskPoller.cancel();
			riskPoller = null;
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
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

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Type 5 carries the selected permission item and type 17 the risk level name. Other types
		// and null values leave the earlier values unchanged.
		if (arg0 != null) {
			if (arg0.getType() == 5) {
				if (arg0.getValue() != null) {
					selectedPermission = (MicroLoanPermissionOpen.PermissionItem) arg0.getValue();
					lockedFlag = selectedPermission.isLocked();
				}
			} else if (arg0.getType() == 17) {
				if (arg0.getValue() != null) {
					riskLevelName = (String) arg0.getValue();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			// 返回操作
			RequestCenter.postEvent(new RefreshEvent(1));
		}
	}

	@Override
	public void receive(DataMessage message) {
		// Decode chain: the GBK JSON's extend_return.data holds Base64 that decodes to UTF-8 HTML.
		// The text is cut just after the first "</html>", since index + 7 keeps the seven tag
		// characters. If the tag is absent, the whole text is kept. Any exception along the chain
		// is printed and nothing is saved.
		if (message instanceof BinaryFrame) {
			BinaryFrame data = (BinaryFrame) message;
			byte[] endata = data.getData();
			try {
				String gbkStr = new String(endata, "GBK");
				// 转换成GBK的形式，然后解析出JSON数据
				String convertStr = extractData(gbkStr);
				htmlBytes = Base64Util.decode(convertStr, 0);
				// 将byte[]转化为UTF-8字符串
				htmlContent = new String(htmlBytes, "utf-8");
				int index = htmlContent.indexOf("</html>");
				if (index >= 0) {
					htmlContent = htmlContent.substring(0, index + 7);
				}
				saveHTMLInInternalStorage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void saveHTMLInInternalStorage() {
		// Starts a new thread for every received page.
		new Thread(new SaveHtmlTask(this)).start();
	}

	/**
	 * Static readers for SaveHtmlTask: the page last received, its file name and the handler that
	 * loads it (null once the page is removed).
	 */
	public static String getHtmlContent(MicroLoanVerification page) {
		return page.htmlContent;
	}

	public static String getPageName(MicroLoanVerification page) {
		return page.pageName;
	}

	public static MessageHandler getMessageHandler(MicroLoanVerification page) {
		return page.messageHandler;
	}

	/**
	 * Returns null for null or empty input and for text that fails to parse as JSON. Otherwise it
	 * returns the "data" string under "extend_return".
	 */
	private String extractData(String strJson) {
		String ret = null;
		if (strJson != null && !"".equals(strJson)) {
			JSONObject paraJson = null;
			try {
				paraJson = new JSONObject(strJson);
				if (paraJson != null) {
					JSONObject extend_return = paraJson.optJSONObject("extend_return");
					ret = extend_return.optString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 发送cmd_generic_dt请求
	 */
	@Override
	public void request() {
		// Asks for the questionnaire page; RetestListener sends this same request when the score
		// is below 60.
		RequestCenter.sendRequest(2642, 2050, getInstanceId(),
				1245184, "wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
	}

	public void showRetMsgDialog(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(msg)
				.setPositiveButton("确定", listener).create().show();
	}

	/**
	 * Returns -1 when the registry lookup throws.
	 */
	private int getInstanceId() {
		int ret = -1;
		try {
			ret = InstanceRegistry.getId(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 风控测试请求的数据包
	 */
	public class RiskPoller extends RequestReceiver {

		/**
		 * Pending scheduled task; each request() cancels it (interrupting if running) before
		 * scheduling a new one.
		 */
		private ScheduledFuture<?> future = null;
		/**
		 * With the unit below, a RiskRequestTask runs 20 ms after each request().
		 */
		private long delayMillis = 20;
		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

		private int getId() {
			int ret = -1;
			try {
				ret = InstanceRegistry.getId(this);
			} catch (ManagerException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void request() {
			Runnable runnable = new RiskRequestTask(this);
			CurveThreadPool.cancel(future, true);
			future = CurveThreadPool.getExecutor().schedule(runnable, delayMillis, timeUnit);
		}

		@Override
		public void receive(DataMessage message) {
			// Error code 3055 is ignored. Any other error code fetches the questions again.
			// Control data goes on to handleCtrlDate.
			if (message instanceof ErrorMessage) {
				ErrorMessage errorMessage = (ErrorMessage) message;
				if (errorMessage.getErrorCode() != 3055) {
					webClient.sendRiskCtrl("microloan_risk_param");
				}
			} else if (message instanceof CtrlData) {
				CtrlData ctrl = (CtrlData) message;
				handleCtrlDate(ctrl);
			}
		}

		public void cancel() {
			InstanceRegistry.unregister(this);
			CurveThreadPool.cancel(future, true);
			future = null;
		}
	}

	@Instrumented
	class WebClient extends WebViewClient implements DataReceiver, ResponseListener {

		/**
		 * Registry id of this client, looked up again before each control send.
		 */
		private int registryId;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Runs only for a logged-in user and returns true for every URL, so the WebView never
			// navigates by itself. The URL is decoded and split on "^". For example,
			// "...action=risk_ask_alert^Answer all" shows "Answer all" in a dialog, and for a
			// submit pts[1] is sent as ctrlvalue_0.
			if (SessionManager.getInstance().getUserInfo().isLogin()) {
				try {
					String dcode = URLDecoder.decode(url);
					String[] pts = DateUtil.split(dcode, "^");
					if (dcode.contains("action=risk_ask_alert") && pts.length >= 2) {
						showRetMsgDialog(pts[1], null);
					} else if (dcode.contains("action=risk_ask_retest")) {
						sendRiskCtrl("microloan_risk_param");
					} else if (dcode.contains("action=risk_ask_submit") && pts.length >= 2) {

						// A ManagerException here is caught by the outer catch, so the submit is
						// dropped.
						registryId = InstanceRegistry.getId(this);
						// In normal mode, control 21523 is sent with "microloan_risk_param"; in
						// server mode, 21528 with "microloan_abo_param". The third value is the
						// selected permission's market, or empty when none is selected.
						if (!serverModeEnabled) {
							// 风险评估
							RequestCenter.sendCtrl(
									2601,
									21523,
									registryId,
									String.format("ctrlcount=3\r\n" + "ctrlid_0=32656\r\n" + "ctrlvalue_0=%s\r\n"
											+ "ctrlid_1=32657\r\n" + "ctrlvalue_1=%s\r\n" + "ctrlid_2=32658\r\n"
											+ "ctrlvalue_2=%s", pts[1], "microloan_risk_param", selectedPermission == null ? ""
											: selectedPermission.getMarket()));
						} else {
							// 风险评估
							RequestCenter.sendCtrl(
									2601,
									21528, registryId, String
											.format("ctrlcount=3\r\n" + "ctrlid_0=32656\r\n" + "ctrlvalue_0=%s\r\n"
													+ "ctrlid_1=32657\r\n" + "ctrlvalue_1=%s\r\n" + "ctrlid_2=32658\r\n"
													+ "ctrlvalue_2=%s", pts[1], "microloan_abo_param", selectedPermission == null ? ""
													: selectedPermission.getMarket()));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Every finished load, including the load of the saved file, asks for the questions.
			sendRiskCtrl("microloan_risk_param");

			super.onPageFinished(view, url);
		}

		/**
		 * Sends control 21522 with the risk type and the market. If the registry lookup throws,
		 * the previous registryId, initially 0, is used.
		 */
		public void sendRiskCtrl(String riskType) {
			try {
				registryId = InstanceRegistry.getId(this);
			} catch (ManagerException e) {
				e.printStackTrace();
			}
			RequestCenter.sendCtrl(2601, 21522,
					registryId, String.format("ctrlcount=2\r\n" + "ctrlid_0=32656\r\n" + "ctrlvalue_0=%s\r\n"
							+ "ctrlid_1=32657\r\n" + "ctrlvalue_1=%s", riskType,
							selectedPermission == null ? "" : selectedPermission.getMarket()));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void receive(DataMessage message) {
			if (message instanceof BinaryFrame) {
				BinaryFrame data = (BinaryFrame) message;
				byte[] endata = data.getData();
				String gbkStr = null;
				try {
					gbkStr = new String(endata, "GBK");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Empty text, unparsable JSON or a missing extend_return ends handling without
				// touching the page.
				if (gbkStr != null && !"".equals(gbkStr)) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(gbkStr);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					JSONObject extend_return = jsonObj.optJSONObject("extend_return");
					if (extend_return == null) {
						return;
					}
					String riskQuestions = extend_return.optString("risk_questions_data");
					renderQuestions(riskQuestions);
					setRiskLevelNameToHtml(riskLevelName);
				}
			} else if (message instanceof ErrorMessage) {
				ErrorMessage errorMessage = (ErrorMessage) message;
				// Error 3008 starts the poller. Every other error is shown through handleTextData.
				if (errorMessage.getErrorCode() == 3008) {
					riskPoller.request();
				} else {
					handleTextData(errorMessage);
				}
			}
		}

		/**
		 * Parses the text as a JSON value. A string is requoted as a JS string literal; anything
		 * else is inserted via String.valueOf. For example, "[1,2]" gives render_question([1,2]);
		 * and "\"abc\"" gives render_question("abc"). Null, empty or unparsable input does
		 * nothing.
		 */
		public void renderQuestions(String jsonStr) {
			if (jsonStr != null && !"".equals(jsonStr)) {
				Object value;
				try {
					value = new JSONTokener(jsonStr).nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String literal = (value instanceof String) ? JSONObject.quote((String) value) : String.valueOf(value);
				WebView webView = MicroLoanVerification.this.webView;
				String url = "javascript:render_question(" + literal + ");";
				if (!(webView instanceof WebView)) {
					webView.loadUrl(url);
				} else {
					WebviewInstrumentation.loadUrl(webView, url);
				}
			}
		}

		@Override
		public void receiveData(DataMessage message, RequestReceiver requestReceiver) {

		}

		@Override
		public void request() {

		}

	}

	/**
	 * Under a nonzero microloan_server_mode config, the first press switches to server mode. It
	 * then clears and rewinds the page and fetches the questions with "microloan_abo_param". Once
	 * server mode is on, or when the config is zero, the press goes to protocol signing.
	 */
	class ContinueListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null) {
				if (RequestCenter.getConfig().getInt("microloan_server_mode", 0) != 0 && !serverModeEnabled) {
					if (webClient != null) {
						serverModeEnabled = true;
						webView.clearView();
						webView.scrollTo(0, 0);
						webClient.sendRiskCtrl("microloan_abo_param");
					}
				} else {
					gotoProtocolSign();
				}
			}
		}
	}

	/**
	 * 跳转到签订协议流程
	 */
	public void gotoProtocolSign() {
		// Packet 3420 carries the selected permission as parameter type 5; the permission may be
		// null.
		RequestPacket packet = new RequestPacket(0, 3420);
		packet.setParam(new RequestParam(5, selectedPermission));
		RequestCenter.sendPacket(packet);
	}

	class RetestListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null) {

				// For example, a score of 75 goes to signing when the jump config is 10000, or
				// otherwise to packet 3444. A score of 59.5 fetches the questionnaire page again.
				if (riskScore >= 60) {
					if (RequestCenter.getConfig().getInt("microloan_verification_result_jumpway", 0) == 10000) {
						gotoProtocolSign();
					} else {
						RequestCenter.sendPacket(new RequestPacket(0, 3444));
					}
				} else {
					RequestCenter.sendRequest(2642, 2050,
							getInstanceId(), 1245184,
							"wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}
			}
		}
	}

	@Instrumented
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Codes: 1 loads the saved page; 2 and 4 show the result with the continue or retest
			// action; 3 calls displayAnswer; 5 shows a plain dialog.
			switch (msg.what) {

			case 3:
				if (msg.obj != null) {
					String[] obj = (String[]) msg.obj;
					if (obj.length >= 2) {
						WebView webView = MicroLoanVerification.this.webView;
						// Both array entries are inserted unquoted, so each must already be a
						// valid JavaScript expression.
						String url = "javascript:displayAnswer(" + obj[0] + "," + obj[1] + ")";
						if (!(webView instanceof WebView)) {
							webView.loadUrl(url);
						} else {
							WebviewInstrumentation.loadUrl(webView, url);
						}
					}
				}

				break;
			case 1:
				String url = "file://" + getContext().getFilesDir() + "/" + pageName;
				WebView webView = MicroLoanVerification.this.webView;
				if (!(webView instanceof WebView)) {
					webView.loadUrl(url);
				} else {
					WebviewInstrumentation.loadUrl(webView, url);
				}
				break;
			case 2:
				if (msg.obj != null) {
					ContinueListener listener = new ContinueListener();
					showRetMsgDialog((String) msg.obj, listener);
				}
				break;
			case 5:
				if (msg.obj != null) {
					showRetMsgDialog((String) msg.obj, null);
				}
				break;
			case 4:
				if (msg.obj != null) {
					RetestListener retestListener = new RetestListener();
					showRetMsgDialog((String) msg.obj, retestListener);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 处理风控评测服务器返回的CtrlDate
	 */
	public void handleCtrlDate(CtrlData ctrl) {

		// Field 36730 is the text shown in the dialog. Text in 36731 that fails to parse leaves
		// riskScore unchanged. Config rule 10000 selects the retest dialog (4); any other value
		// selects the continue dialog (2). Posting to the handler shows the dialog on the looper
		// thread that init ran on.
		if (ctrl != null) {
			String result = ctrl.getString(36730);
			String level = ctrl.getString(36731);

			if (ctrl.getString(36731) != null) {
				try {
					riskScore = Double.valueOf(level);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			int type = 2;
			if (RequestCenter.getConfig().getInt("microloan_verification_result_rule", 0) == 10000) {
				type = 4;
			} else {
				type = 2;
			}
			Message msg = Message.obtain();
			msg.what = type;
			msg.obj = result;
			messageHandler.sendMessage(msg);
		}

	}

	/**
	 * 根据错误码选择弹框类型并显示返回的提示信息
	 */
	public void handleTextData(ErrorMessage errorMessage) {
		// Error 3004 gets the continue dialog (2); every other code gets a plain dialog (5).
		if (errorMessage != null) {

			String result = errorMessage.getMessage();

			Message msg = Message.obtain();
			if (errorMessage.getErrorCode() == 3004) {
				msg.what = 2;
			} else {
				msg.what = 5;
			}

			msg.obj = result;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 设置风控结果到html上
	 */
	public void setRiskLevelNameToHtml(String riskLevelName) {
		// JSONObject.quote escapes the name: Steady becomes set_risk_level("Steady");. A null name
		// or a missing WebView does nothing.
		if (riskLevelName != null && webView != null) {
			WebView view = webView;
			String url = "javascript:set_risk_level(" + JSONObject.quote(riskLevelName) + ");";
			if (!(view instanceof WebView)) {
				view.loadUrl(url);
			} else {
				WebviewInstrumentation.loadUrl(view, url);
			}
		}
	}
}
