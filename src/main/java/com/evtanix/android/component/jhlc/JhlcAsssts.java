package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.JhlcAssstsDataTask;
import com.evtanix.optimize.JhlcAssstsDialogClick;
import com.evtanix.optimize.JhlcAssstsHtmlLoader;
import com.evtanix.optimize.JhlcAssstsHtmlReloader;
import com.evtanix.optimize.JhlcAssstsUrlLoader;
import com.evtanix.optimize.JhlcAssstsUrlReloader;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

/**
 * The wealth products' suitability notice page of another version of the app: only what its
 * extracted listeners use. The server's notice (HTML, or the address of a page) is shown in a
 * WebView (R.id.webview); its texts come as dialogs whose OK ({@link JhlcAssstsDialogClick}) goes
 * on to what the page was opened for: the cancel (frame 3042), the contract (3019) or the delete
 * (3648) page, or another page with the product the notice was about; after notice 3092 it goes
 * back.
 */
public class JhlcAsssts extends LinearLayout implements ComponentLifecycle, ComponentContainerListener,
		DataReceiver {

	private static final int FRAME_ID = 3092;
	private static final int PAGE_ID = 20290;
	private static final int FRAME_CANCEL = 3042;
	private static final int FRAME_CONTRACT = 3019;
	private static final int FRAME_DELETE = 3648;
	/** The code of the product the notice is about. */
	private static final int CTRL_PRODUCT = 36801;

	private WebView webView;
	/** The notice: HTML, or the address of a page. */
	private String content;
	private boolean cancelPending;
	private boolean modifyPending;
	private boolean deletePending;
	/** A page to go on to once the notice is read; -1 for none. */
	private int pendingCode = -1;
	private RequestParam pendingParam;

	public JhlcAsssts(Context context) {
		super(context);
	}

	public JhlcAsssts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the listeners and tasks the page's state.
	 */
	public static WebView getWebView(JhlcAsssts page) {
		return page.webView;
	}

	public static String getContent(JhlcAsssts page) {
		return page.content;
	}

	public static boolean isCancelPending(JhlcAsssts page) {
		return page.cancelPending;
	}

	public static boolean setCancelPending(JhlcAsssts page, boolean pending) {
		page.cancelPending = pending;
		return pending;
	}

	public static boolean isModifyPending(JhlcAsssts page) {
		return page.modifyPending;
	}

	public static boolean setModifyPending(JhlcAsssts page, boolean pending) {
		page.modifyPending = pending;
		return pending;
	}

	public static boolean isDeletePending(JhlcAsssts page) {
		return page.deletePending;
	}

	public static boolean setDeletePending(JhlcAsssts page, boolean pending) {
		page.deletePending = pending;
		return pending;
	}

	public static int getPendingCode(JhlcAsssts page) {
		return page.pendingCode;
	}

	public static int setPendingCode(JhlcAsssts page, int code) {
		page.pendingCode = code;
		return code;
	}

	public static RequestParam getPendingParam(JhlcAsssts page) {
		return page.pendingParam;
	}

	public static RequestParam setPendingParam(JhlcAsssts page, RequestParam param) {
		page.pendingParam = param;
		return param;
	}

	/**
	 * A server message on the page's thread: the notice (GBK text) is shown, a CtrlData names the
	 * product, a text is a dialog whose OK goes on.
	 */
	public static void handleEvent(JhlcAsssts page, DataMessage data) {
		if (data instanceof BinaryFrame) {
			try {
				page.content = new String(((BinaryFrame) data).getBuffer(), "GBK");
			} catch (java.io.UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			if (page.webView != null) {
				page.post(isUrl(page.content) ? new JhlcAssstsUrlLoader(page) : new JhlcAssstsHtmlLoader(page));
			}
		} else if (data instanceof CtrlData) {
			String product = ((CtrlData) data).getCtrlValue(CTRL_PRODUCT);
			if (product != null) {
				page.pendingParam = new RequestParam(6, product);
			}
		} else if (data instanceof PendingRequest) {
			PendingRequest pending = (PendingRequest) data;
			new AlertDialog.Builder(page.getContext())
					.setTitle(pending.getTitle() == null ? "提示！" : pending.getTitle())
					.setMessage(pending.getContent())
					.setPositiveButton("确定", new JhlcAssstsDialogClick(page, pending.getMessageId()))
					.show();
		}
	}

	private static boolean isUrl(String text) {
		return text != null && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file:"));
	}

	@Override
	public void onPageFinishInflate() {
		webView = (WebView) findViewById(R.id.webview);
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setJavaScriptEnabled(true);
		}
	}

	@Override
	public void request() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(FRAME_ID, PAGE_ID, instanceId, "");
	}

	@Override
	public void receive(DataMessage message) {
		post(new JhlcAssstsDataTask(this, message));
	}

	/**
	 * Back on the page, the notice held is shown again.
	 */
	@Override
	public void onForeground() {
		if (webView != null && content != null) {
			post(isUrl(content) ? new JhlcAssstsUrlReloader(this) : new JhlcAssstsHtmlReloader(this));
		}
	}

	/**
	 * An int value is what the page was opened for: 3042, 3019 or 3648, or another page to go on
	 * to.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null || !(param.getValue() instanceof Integer)) {
			return;
		}
		int code = ((Integer) param.getValue()).intValue();
		cancelPending = code == FRAME_CANCEL;
		modifyPending = code == FRAME_CONTRACT;
		deletePending = code == FRAME_DELETE;
		if (!cancelPending && !modifyPending && !deletePending) {
			pendingCode = code;
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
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
}
