package com.evtanix.android.weituo.component.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.Base64Codec;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.OtcRequestSender;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RiskTestFileWriter;
import com.evtanix.optimize.RiskTestProtocolListener;
import com.evtanix.optimize.RiskTestRefreshTask;
import com.evtanix.optimize.RiskTestReloadTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * The OTC risk assessment page of another version of the app: only what its extracted listeners
 * use. Like RiskTestForNormal, the form's HTML is fetched, written to a private file
 * ({@link RiskTestFileWriter}) and loaded from there; the page's "action=" links are its
 * commands. The server's answer to a submitted test is shown in a dialog whose button goes on to
 * sign the OTC protocol ({@link RiskTestProtocolListener}).
 */
public class OTCRiskTest extends LinearLayout implements ComponentLifecycle,
		ComponentContainerListener, DataReceiver {

	/** The form of the test on the server. */
	private static final String FORM_URL = "wt_url=param*html/fxpc/otc_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
	/** What the answers are submitted for (ctrl 32657). */
	private static final String PARAM_NAME = "otc_risk_param";

	private WebView webView;
	private RiskHandler handler;
	private RequestClient client;
	private final String fileName = "otc_risk_test.html";
	private String fileContent;
	/** The frame id of the protocol-signing page, given by the page that opened the test; -1 for none. */
	private int protocolFrameId = -1;

	public OTCRiskTest(Context context) {
		super(context);
	}

	public OTCRiskTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the file writer and the answer tasks the page's state.
	 */
	public static String getFileName(OTCRiskTest test) {
		return test.fileName;
	}

	public static String getFileContent(OTCRiskTest test) {
		return test.fileContent;
	}

	public static Handler getHandler(OTCRiskTest test) {
		return test.handler;
	}

	/**
	 * Shows the server's answer to the test. A null or empty answer shows nothing.
	 */
	public static void handleResult(OTCRiskTest test, String content) {
		if (content == null || content.length() == 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(test.getContext())
				.setTitle(R.string.revise_notice)
				.setMessage(content.replace('-', '\n'))
				.setNegativeButton(R.string.button_ok, null);
		if (test.protocolFrameId != -1) {
			builder.setPositiveButton("签署协议", new RiskTestProtocolListener(test));
		}
		builder.create().show();
	}

	/**
	 * Goes on to the OTC protocol-signing page, when the opener named one.
	 */
	public void gotoProtocolSign() {
		if (protocolFrameId != -1) {
			OtcRequestSender.sendRequest(protocolFrameId);
		}
	}

	@Override
	public void onPageFinishInflate() {
		webView = (WebView) findViewById(R.id.verification_test);
		handler = new RiskHandler();
		client = new RequestClient(this);
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setJavaScriptEnabled(true);
			webView.setWebViewClient(client);
		}
	}

	/**
	 * The form comes as GBK JSON; its extend_return.data is the Base64 of the UTF-8 HTML, which is
	 * written to the private file on a thread of its own.
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof BinaryFrame) {
			try {
				String raw = new String(((BinaryFrame) message).getBuffer(), "GBK");
				JSONObject extend = new JSONObject(raw).optJSONObject("extend_return");
				if (extend == null) {
					return;
				}
				String html = new String(Base64Codec.decode(extend.optString("data"), 0), "UTF-8");
				int end = html.indexOf("</html>");
				fileContent = end >= 0 ? html.substring(0, end + 7) : html;
				new Thread(new RiskTestFileWriter(this)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void request() {
		RequestSender.send(2642, 2050, getInstanceId(this), 0x130000, FORM_URL);
	}

	private static int getInstanceId(DataReceiver receiver) {
		try {
			return InstanceRegistry.register(receiver);
		} catch (RequestException e) {
			e.printStackTrace();
			return -1;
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
		InstanceRegistry.remove(this);
		if (client != null) {
			InstanceRegistry.remove(client);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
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

	/**
	 * An int value names the protocol-signing page's frame.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValue() instanceof Integer) {
			protocolFrameId = ((Integer) param.getValue()).intValue();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	/**
	 * Message 1: the form's file is written, so it is loaded.
	 */
	class RiskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && webView != null) {
				WebviewInstrumentation.loadUrl(webView,
						"file://" + getContext().getFilesDir() + "/" + fileName);
			}
		}
	}

	/**
	 * The form's links and the server's answers to them. "action=risk_ask_submit^answers"
	 * submits the answers, "action=risk_ask_retest" asks whether the test may be taken again;
	 * the server's text answer to either is shown by the page ({@link RiskTestRefreshTask} for a
	 * submit, {@link RiskTestReloadTask} for a retest).
	 */
	public static class RequestClient extends WebViewClient implements DataReceiver {
		public final OTCRiskTest page;
		private boolean retest;

		RequestClient(OTCRiskTest test) {
			page = test;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decoded = URLDecoder.decode(url);
			String[] parts = decoded.split("\\^");
			if (decoded.contains("action=risk_ask_submit") && parts.length >= 2) {
				retest = false;
				RequestSender.send(2601, 21523, getInstanceId(this), "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0="
						+ parts[1] + "\r\nctrlid_1=32657\r\nctrlvalue_1=" + PARAM_NAME);
			} else if (decoded.contains("action=risk_ask_retest")) {
				retest = true;
				RequestSender.send(2601, 21522, getInstanceId(this),
						"ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=" + PARAM_NAME);
			}
			return true;
		}

		@Override
		public void receive(DataMessage message) {
			if (message instanceof PendingRequest) {
				PendingRequest pending = (PendingRequest) message;
				page.post(retest ? new RiskTestReloadTask(this, pending) : new RiskTestRefreshTask(this, pending));
			}
		}

		@Override
		public void request() {
		}
	}
}
