package com.evtanix.android.weituo.component.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.Base64Codec;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DeleteFileTask;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DisplayAnswerTask;
import com.evtanix.optimize.InitPageTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RenderQuestionTask;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResetStateTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SendShowHistoryTask;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.WriteExternalFileTask;
import com.evtanix.optimize.WriteFileTask;
import com.evtanix.optimize.YhlcRiskResultDismissListener;
import com.evtanix.optimize.YhlcRiskResultOkListener;
import com.evtanix.optimize.YhlcRiskRetestCancelListener;
import com.evtanix.optimize.YhlcRiskTipOkListener;
import com.evtanix.plat.android.R;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * The bank wealth products' risk assessment page of another version of the app: only what its
 * extracted listeners use. As in RiskTestForNormal the form's HTML is fetched, written to a file
 * ({@link WriteExternalFileTask} on external storage, else {@link WriteFileTask}) and loaded from
 * there; once loaded the page is initialised ({@link InitPageTask}) and given the questions
 * ({@link RenderQuestionTask}). The form's "action=" links are its commands: an alert, a retest
 * ({@link RetestCallback}), the submitted answers, whose level the server sends back
 * ({@link DisplayAnswerTask}), and a jump to the history of tests ({@link SendShowHistoryTask}).
 * In open-account mode (opened with "djopen") and resubmit mode the answers are also submitted
 * to the account; the server's answer to that is shown by {@link ResultDialogHelper}.
 */
public class YhlcRiskTest extends LinearLayout implements ComponentLifecycle,
		ComponentContainerListener, DataReceiver {

	private static final int FRAME_ID = 3091;
	/** The form and its questions. */
	private static final int PAGE_FORM = 20355;

	private WebView webView;
	private RiskHandler handler;
	private final String fileName = "yhlc_risk_test.html";
	private final String charsetName = "UTF-8";
	private String fileContent;
	/** Where the form was written: external storage or the app's files. */
	private File writtenFile;
	private String questionData;
	private String defaultQuestionData;
	private String answerResult;
	/** What the page was opened with, handed to the form's initPage and to the history page. */
	private String pageParam = "";
	private boolean openAccountMode;
	private boolean resubmitMode;
	private boolean answerSubmitted;
	private boolean resultShown;

	public YhlcRiskTest(Context context) {
		super(context);
	}

	public YhlcRiskTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the tasks the page's state.
	 */
	public static WebView getWebView(YhlcRiskTest test) {
		return test.webView;
	}

	public static String getQuestionData(YhlcRiskTest test) {
		return test.questionData;
	}

	public static String setQuestionData(YhlcRiskTest test, String data) {
		test.questionData = data;
		return data;
	}

	public static String getDefaultQuestionData(YhlcRiskTest test) {
		return test.defaultQuestionData;
	}

	public static boolean setResubmitMode(YhlcRiskTest test, boolean mode) {
		test.resubmitMode = mode;
		return mode;
	}

	public static boolean isResubmitMode(YhlcRiskTest test) {
		return test.resubmitMode;
	}

	public static boolean setAnswerSubmitted(YhlcRiskTest test, boolean submitted) {
		test.answerSubmitted = submitted;
		return submitted;
	}

	public static boolean setResultShown(YhlcRiskTest test, boolean shown) {
		test.resultShown = shown;
		return shown;
	}

	public static boolean isOpenAccountMode(YhlcRiskTest test) {
		return test.openAccountMode;
	}

	public static String getFileName(YhlcRiskTest test) {
		return test.fileName;
	}

	public static String getCharsetName(YhlcRiskTest test) {
		return test.charsetName;
	}

	public static String getFileContent(YhlcRiskTest test) {
		return test.fileContent;
	}

	public static Handler getHandler(YhlcRiskTest test) {
		return test.handler;
	}

	public static String getAnswerResult(YhlcRiskTest test) {
		return test.answerResult;
	}

	/**
	 * Registers the page for the server's answers; -1 when that fails.
	 */
	public static int getInstanceId(YhlcRiskTest test) {
		try {
			return InstanceRegistry.register(test);
		} catch (RequestException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void onPageFinishInflate() {
		handler = new RiskHandler();
		webView = (WebView) findViewById(R.id.verification_test);
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName(charsetName);
			settings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new RiskWebViewClient());
		}
	}

	@Override
	public void request() {
		RequestSender.sendRequest(FRAME_ID, PAGE_FORM, getInstanceId(this), "");
	}

	/**
	 * A BinaryFrame is the form (GBK JSON: extend_return.data the Base64 HTML,
	 * risk_questions_data the questions); a CtrlData the level of the submitted answers (36722
	 * its key, 36723 its text); a PendingRequest the account's answer to them.
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof BinaryFrame) {
			readForm(((BinaryFrame) message).getBuffer());
		} else if (message instanceof CtrlData) {
			CtrlData ctrl = (CtrlData) message;
			String key = ctrl.getCtrlValue(36722);
			String text = ctrl.getCtrlValue(36723);
			if (key != null) {
				post(new DisplayAnswerTask(this, key, text == null ? "" : text));
			}
		} else if (message instanceof PendingRequest) {
			final String content = ((PendingRequest) message).getContent();
			if (content != null && !resultShown) {
				resultShown = true;
				post(new Runnable() {
					@Override
					public void run() {
						new ResultDialogHelper().show(content);
					}
				});
			}
		}
	}

	private void readForm(byte[] data) {
		try {
			JSONObject extend = new JSONObject(new String(data, "GBK")).optJSONObject("extend_return");
			if (extend == null) {
				return;
			}
			String questions = extend.optString("risk_questions_data", null);
			if (questions != null && questions.length() > 0) {
				questionData = questions;
				if (defaultQuestionData == null) {
					defaultQuestionData = questions;
				}
			}
			String form = extend.optString("data", null);
			if (form == null || form.length() == 0) {
				return;
			}
			String html = new String(Base64Codec.decode(form, 0), charsetName);
			int end = html.indexOf("</html>");
			fileContent = end >= 0 ? html.substring(0, end + 7) : html;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
				writtenFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
				new Thread(new WriteExternalFileTask(this)).start();
			} else {
				writtenFile = new File(getContext().getFilesDir(), fileName);
				new Thread(new WriteFileTask(this)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The answers of the form: the server sends back their level.
	 */
	private void submitAnswers(String answers) {
		answerResult = answers;
		answerSubmitted = true;
		RequestSender.sendRequest(FRAME_ID, PAGE_FORM, getInstanceId(this),
				"ctrlcount=1\nctrlid_0=36721\nctrlvalue_0=" + answers);
	}

	private void askRetest() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.revise_notice)
				.setMessage("确定要重新测评吗？")
				.setPositiveButton(R.string.button_ok, new RetestCallback(this))
				.setNegativeButton(R.string.button_cancel, new YhlcRiskRetestCancelListener(this))
				.show();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * The written form is deleted off the UI thread.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (writtenFile != null) {
			new Thread(new DeleteFileTask(this, writtenFile)).start();
			writtenFile = null;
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
	 * A string value: "djopen" (or one starting "djopen|") opens the test for opening an account,
	 * "resubmit" for submitting it again; any string is handed to the form's initPage.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValue() instanceof String) {
			pageParam = (String) param.getValue();
			openAccountMode = pageParam.equals("djopen") || pageParam.startsWith("djopen|");
			resubmitMode = pageParam.equals("resubmit");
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
			if (msg.what == 1 && webView != null && writtenFile != null) {
				WebviewInstrumentation.loadUrl(webView, "file://" + writtenFile.getAbsolutePath());
			}
		}
	}

	/**
	 * The form's links: "action=risk_ask_alert^text", "action=risk_ask_retest",
	 * "action=risk_ask_submit^answers" and "action=risk_ask_history^name^index".
	 */
	class RiskWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url != null && url.startsWith("file:")) {
				post(new InitPageTask(YhlcRiskTest.this, JSONObject.quote(pageParam)));
				if (questionData != null) {
					post(new RenderQuestionTask(YhlcRiskTest.this));
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decoded = URLDecoder.decode(url);
			String[] parts = decoded.split("\\^");
			if (decoded.contains("action=risk_ask_alert") && parts.length >= 2) {
				new TipDialogHelper().show(parts[1].replace('-', '\n'));
			} else if (decoded.contains("action=risk_ask_retest")) {
				askRetest();
			} else if (decoded.contains("action=risk_ask_submit") && parts.length >= 2) {
				submitAnswers(parts[1]);
			} else if (decoded.contains("action=risk_ask_history") && parts.length >= 3) {
				try {
					post(new SendShowHistoryTask(YhlcRiskTest.this, parts[1], Integer.parseInt(parts[2].trim())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * The retest is confirmed: the page goes back to its first questions and modes
	 * ({@link ResetStateTask}) and shows them again.
	 */
	public static class RetestCallback implements DialogInterface.OnClickListener {
		public final YhlcRiskTest page;

		RetestCallback(YhlcRiskTest test) {
			page = test;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			page.post(new ResetStateTask(this));
			page.post(new RenderQuestionTask(page));
		}
	}

	/**
	 * A tip of the form, with an OK button that only closes it.
	 */
	public class TipDialogHelper {
		void show(String message) {
			new AlertDialog.Builder(getContext())
					.setTitle(R.string.revise_notice)
					.setMessage(message)
					.setPositiveButton(R.string.button_ok, new YhlcRiskTipOkListener(this))
					.show();
		}
	}

	/**
	 * The account's answer to the submitted test; closing it refreshes the pages
	 * ({@link YhlcRiskResultDismissListener}).
	 */
	public class ResultDialogHelper {
		void show(String message) {
			Dialog dialog = DialogFactory.createDialog(getContext(),
					getResources().getString(R.string.revise_notice), message.replace('-', '\n'),
					getResources().getString(R.string.button_ok));
			View ok = dialog.findViewById(R.id.ok_btn);
			if (ok != null) {
				ok.setOnClickListener(new YhlcRiskResultOkListener(this, dialog));
			}
			dialog.setOnDismissListener(new YhlcRiskResultDismissListener(this));
			dialog.show();
		}
	}
}
