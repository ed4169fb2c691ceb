/*
 * Shows an embedded web page with a back button and an agree-and-submit button inside the app's
 * page framework. Clicks become framework events sent through RequestSender. Data delivered to
 * receive() either becomes an alert through MessageHandler or is posted to the UI queue as a
 * BinaryDataRunnable. WebClient asks the session's ComponentRegistryCallback for a progress dialog
 * when a load starts while the view is shown, and closes it on finish; pageLoading carries that
 * state between the two callbacks. initViews, run from onFinishInflate, must finish before any
 * click, message or page load, since it creates the handler and the client.
 */
package com.evtanix.android.component.kfsjjdt;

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
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.AlertConfirmListener;
import com.evtanix.optimize.BinaryDataRunnable;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class KfsjjJJDTWeb extends LinearLayout implements View.OnClickListener, ComponentLifecycle, DataReceiver {
	private WebView webView;// 内嵌webview
	private WebClient webClient;// WebViewClient
	private MessageHandler messageHandler;// 用于处理webview加载相关事件及更新ui
	private Button backButton;// 内嵌webview关闭按钮
	private Button agreeButton;// 同意并提交按钮
	/**
	 * Page body for the HANDLER_UPDATE_WEBVIEW case, loaded as text/html in UTF-8 with null base
	 * and history URLs.
	 */
	private String htmlContent;
	/**
	 * Message.what codes understood by MessageHandler; within this class only HANDLER_SHOW_DIALOG
	 * is sent, from receive().
	 */
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	public static final int HANDLER_SHOW_DIALOG = 3;
	/**
	 * onPageStarted sets this true and resets it to false only after requesting a progress dialog
	 * while the view is shown, so dismissProgressBar closes a dialog only for loads that opened
	 * one.
	 */
	private boolean pageLoading = true;// true:页面尚未在显示状态下开始加载，false:已开始加载并弹出进度框

	public KfsjjJJDTWeb(Context context) {
		super(context);
	}

	public KfsjjJJDTWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Child views are already inflated when onFinishInflate runs, so the findViewById calls in
		// initViews resolve here; a missing btnFh, btnAgree or webview id would throw
		// NullPointerException.
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);
		agreeButton = (Button) findViewById(R.id.btnAgree);
		agreeButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		webClient = new WebClient();
		webView.setWebViewClient(webClient);
		// A no-argument Handler binds to the looper of the thread that creates it, so
		// handleMessage runs on the thread that inflated this view.
		messageHandler = new MessageHandler();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			RequestSender.dispatch(new BrowserBackEvent(1));
		} else if (v.getId() == R.id.btnAgree) {
			RequestSender.dispatch(new RequestMessage(1, 3825));
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String jsonStr) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.removeInstance(this);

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
	public void receive(DataMessage dataMessage) {
		if (dataMessage != null) {
			// 处理字符串类型的数据
			if (dataMessage instanceof PendingRequest) {
				PendingRequest request = (PendingRequest) dataMessage;
				// The alert is not built here but sent through messageHandler, so showAlert and
				// its AlertDialog run on the handler's thread.
				Message ms = new Message();
				ms.obj = request.getText();
				ms.what = HANDLER_SHOW_DIALOG;
				messageHandler.sendMessage(ms);
			}
			// 处理二进制数据
			else if (dataMessage instanceof BinaryFrame) {
				BinaryFrame binaryFrame = (BinaryFrame) dataMessage;
				byte[] bytes = binaryFrame.getData();
				// View.post queues the runnable, holding the frame's byte array, on this view's UI
				// message queue.
				KfsjjJJDTWeb.this.post(new BinaryDataRunnable(this, bytes));
			}
		}
	}

	/**
	 * 解析服务器返回的json数据
	 * 
	 * @param jsonStr
	 */
	private String parseRetMsg(String jsonStr) {
		// Returns null for null or empty input, for text that is not a JSON object, and when
		// extend_return is absent; if extend_return lacks retmsg, optString gives an empty string.
		// Example: {"extend_return":{"retmsg":"done"}} yields "done".
		String result = null;
		if (jsonStr != null && !"".equals(jsonStr)) {
			JSONObject obj;

			try {
				obj = new JSONObject(jsonStr);
				if (obj != null) {
					JSONObject retmsg = obj.optJSONObject("extend_return");
					if (retmsg != null) {
						result = retmsg.optString("retmsg");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param text
	 */
	private void showAlert(String text) {
		// A null text shows nothing; otherwise the dialog has a single negative button labelled
		// label_ok_key, whose click goes to an AlertConfirmListener bound to this view.
		if (text != null) {
			new AlertDialog.Builder(getContext()).setTitle("提示:").setMessage(text)
					.setNegativeButton(getResources().getString(R.string.label_ok_key), new AlertConfirmListener(this)).create()
					.show();
		}
	}

	/**
	 * 执行查询
	 */
	@Override
	public void request() {
		// Passes getInstanceId(), which is -1 when the registry threw instead of issuing an id,
		// and an empty payload.
		RequestSender.sendRequest(3122, 20464, getInstanceId(), "");
	}

	/**
	 * 获取当前页面的InstanceId
	 */
	public int getInstanceId() {
		int mInstanceId = -1;
		try {
			mInstanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return mInstanceId;
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgressBar() {
		try {
			// While pageLoading is still true no dialog was requested for the current load, so
			// nothing is dismissed; any exception from the session lookup is printed and
			// swallowed.
			if (!pageLoading) {
				ComponentRegistryCallback componentCallback = com.evtanix.optimize.SessionManager.getInstance().getComponentCallback();
				if (componentCallback != null) {
					componentCallback.dismissProgressDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部类用来处理webview加载相关事件及更新ui
	 */
	@Instrumented
	class MessageHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				WebView currentView = getWebView(KfsjjJJDTWeb.this);
				String data = htmlContent;
				if (currentView instanceof WebView) {
					WebviewInstrumentation.loadDataWithBaseURL(currentView, null, data, "text/html",
							"utf-8", null);
				} else {
					currentView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;
			case HANDLER_SHOW_DIALOG:
				// Non-String objects are ignored; this case then falls into default, which only
				// breaks.
				if (msg.obj instanceof String) {
					String text = (String) msg.obj;
					showAlert(text);
				}
			default:
				break;
			}
		}

	}

	/**
	 * 控制webview在加载时候的相关events
	 * 
	 */
	class WebClient extends WebViewClient implements DialogInterface.OnCancelListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from following any link the page opens, and nothing
			// here loads the URL instead.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageLoading = true;
			// Only a visible view requests the dialog; a hidden one leaves pageLoading true, so
			// the matching onPageFinished dismisses nothing.
			if (view.isShown()) {
				try {
					ComponentRegistryCallback componentCallback = SessionManager.getInstance().getComponentCallback();
					String title = getContext().getResources().getString(R.string.waiting_dialog_title);
					String message = getContext().getResources().getString(R.string.waiting_dialog_notice);
					if (componentCallback != null) {
						// This WebClient is passed as the listener argument; its own onCancel does
						// nothing.
						componentCallback.showProgressDialog(this, title, message);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				pageLoading = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}

	/**
	 * Static accessors give holders of a KfsjjJJDTWeb reference the private WebView and
	 * parseRetMsg.
	 */
	public static WebView getWebView(KfsjjJJDTWeb kfsjjWeb) {
		return kfsjjWeb.webView;
	}

	public static String parseRetMsgOf(KfsjjJJDTWeb kfsjjWeb, String jsonStr) {
		return kfsjjWeb.parseRetMsg(jsonStr);
	}
}
