/*
 * Hosts a web page in a Browser view and turns the links it follows into native quote, page,
 * attachment and back-navigation actions. NaviWebViewClient intercepts every navigation: links
 * without "requestType" go to loadCustomerUrl, and links with it are split on '^' into key=value
 * fields and dispatched by type. Type 0 runs a StockRequest whose reply is handed back to a named
 * JavaScript function, 2 opens a native page, 5 fetches or reuses a stored attachment, and 7 sets
 * the back address. Progress, hide and update steps go to the handler as messages, toasts and
 * dialogs are posted to the view, and the registry's own progress dialog is opened and closed
 * directly, tracked by progressDismissed. backUrl decides what back presses do, and codeNameMap,
 * filled by quote replies, supplies names for later type-2 links.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.optimize.AttachmentDownloader;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogRunnable;
import com.evtanix.optimize.NaviHandler;
import com.evtanix.optimize.ToastRunnable;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestBase;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.StockPageRequest;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.DeviceCheckUtil;
import com.evtanix.optimize.Logger;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import cx.hell.android.pdfview.OpenFileActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A view that only works once inflated from a layout holding view_browser, navi_btn_back and
 * navi_btn_search, because onFinishInflate binds them and later steps use browser; while in the
 * foreground it is also the page container's back-action listener.
 */
@Instrumented
public class GJNewNavi extends LinearLayout implements View.OnClickListener, TitleBar.TitleBarListener, ComponentLifecycle, ComponentContainerListener {

	private Context context;

	private Browser browser;

	private Button backButton;

	private Button searchButton;

	/**
	 * Last raw runtime parameter, expected as "pageUrl@backUrl".
	 */
	private String navParam;

	/**
	 * Quote request started by the latest type-0 link; each new link replaces it.
	 */
	private StockRequest stockRequest;

	/**
	 * Index in the current stock list of the element last requested one at a time, or -1 before
	 * the first.
	 */
	private int stockIndex;

	/**
	 * Column ids read from a ResponseData reply; elements 0 to 3 are read as the name, code, price
	 * and change-rate columns.
	 */
	private int[] columnIds = { 55, 4, 10, 34818, 34821 };

	/**
	 * Ids read from a StuffCurveStruct reply: element 0 gives the code, 1 a price pair and 2 a
	 * pair whose second value is used as the previous close.
	 */
	private int[] curveColumns = { 4, 11, 8 };

	/**
	 * Code to display name, filled from every ResponseData row and read when a type-2 link targets
	 * page 2205; a code never seen gives null.
	 */
	private Map<String, String> codeNameMap = new HashMap<String, String>();

	/**
	 * Address loaded by the back button and onBackAction; null or the text "null" means the
	 * default back behaviour applies.
	 */
	private String backUrl = null;

	/**
	 * True once dismissProgressBar has closed the registry's dialog; showWaitingDialog clears it
	 * so the next finished page closes it again.
	 */
	private boolean progressDismissed;

	/**
	 * Full local path of the latest type-5 attachment.
	 */
	private String attachmentPath = null;

	/**
	 * Receives what codes 13, 15 and 29 from showProgressDialog, hideProgress and triggerUpdate.
	 */
	public Handler handler = new NaviHandler(this);

	/**
	 * These static methods give code outside the class the private fields and actions of a given
	 * view; each only forwards to the member.
	 */
	public static String accessAttachmentPath(GJNewNavi navi) {
		return navi.attachmentPath;
	}

	public static void accessShowProgressDialog(GJNewNavi navi,
			DialogInterface.OnCancelListener cancel, String title, String body) {
		navi.showProgressDialog(cancel, title, body);
	}

	public static void accessOpenPdf(GJNewNavi navi, String filePath) {
		navi.openPdf(filePath);
	}

	public static Context accessContext(GJNewNavi navi) {
		return navi.context;
	}

	public static void accessShowToast(GJNewNavi navi, String text) {
		navi.showToast(text);
	}

	public static Browser accessBrowser(GJNewNavi navi) {
		return navi.browser;
	}

	public static void accessHideProgress(GJNewNavi navi) {
		navi.hideProgress();
	}

	public static void accessTriggerUpdate(GJNewNavi navi) {
		navi.triggerUpdate();
	}

	public static void accessSendNaviRequest(GJNewNavi navi) {
		navi.sendNaviRequest();
	}

	public GJNewNavi(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Constructor used by XML inflation; the children are bound later, in onFinishInflate.
	 */
	public GJNewNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children can only be looked up after inflation, so browser stays null until this runs.
		browser = (Browser) findViewById(R.id.view_browser);
		backButton = (Button) findViewById(R.id.navi_btn_back);
		backButton.setOnClickListener(this);
		searchButton = (Button) findViewById(R.id.navi_btn_search);
		searchButton.setOnClickListener(this);
		initWebView();
	}

	private void initWebView() {
		WebSettings settings = browser.getSettings();
		// JavaScript must stay on because quote results come back by loading javascript: URLs into
		// this browser.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(true);
		// Every navigation then passes through NaviWebViewClient.
		browser.setWebViewClient(new NaviWebViewClient());
		String url = getContext().getResources().getString(
				R.string.url_guojin_news_navi);
		WebviewInstrumentation.loadUrl(browser, url);
	}

	/**
	 * Drives progress display and the back button from page events, and turns every link into
	 * either a browser load or a native command.
	 */
	class NaviWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			// Closes both dialogs: the registry one at most once through the flag, the handler one
			// through what 15.
			dismissProgressBar();
			hideProgress();
			String nowUrl = getBrowser().getUrl();
			// The back button is hidden only when the URL contains "10002" and not "content"; any
			// other page, including a null URL, shows it.
			if (nowUrl != null && nowUrl.contains("10002")
					&& !nowUrl.contains("content")) {
				backButton.setVisibility(View.INVISIBLE);
			}else{
				backButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d("GJNewsNavi", "onPageStarted: url=" + url);
			super.onPageStarted(view, url, favicon);
			// Nothing is shown for an off-screen browser. If an earlier page finish closed the
			// registry dialog, it is reopened first; the handler dialog is requested on every
			// start, with the browser as its cancel listener.
			if (view.isShown()) {
				if (progressDismissed) {
					showWaitingDialog();
				}
				String title = getContext().getResources().getString(
						R.string.waiting_dialog_title);
				String notice = getContext().getResources().getString(
						R.string.waiting_dialog_notice);
				showProgressDialog(getBrowser(), title, notice);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Logger.d("GJNewsNavi", "shouldOverrideUrlLoading: url=" + url);

			// The method always returns true, so the WebView never loads a URL by itself.
			if (getBrowser() != null) {
				getBrowser().requestFocusFromTouch();
			}
			// Plain links, a null URL included, go to loadCustomerUrl; only a URL containing
			// "requestType" is parsed as a command.
			if (url == null || url.indexOf("requestType") < 0) {
				getBrowser().loadCustomerUrl(url);
			} else {
				handleRequestUrl(view, url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.d("GJNewsNavi", "onLoadResource: url=" + url);
			super.onLoadResource(view, url);
		}

		/**
		 * A link like "x^requestType=0^requestCallback=cb^requestParams=stocklist=a|b^requestId=7"
		 * yields type 0, callback cb, params "stocklist=a|b" and id 7; unknown pieces are ignored
		 * and missing fields keep null or -1.
		 */
		private void handleRequestUrl(WebView view, String url) {
			if (url != null && url.contains("requestType")) {
				// 请求类型
				int requestType = -1;
				// 代码名称
				String requestParams = null;
				// 请求回调方法名称
				String requestCallback = null;
				// 证券代码
				String code = null;
				int requestId = -1;

				// 页面标识
				int pageId = -1;
				// 指标标识
				int indexId = -1;
				String kline = null;
				String requestUrl = null;
				// Keys are matched with startsWith, so any piece beginning with a key name is read
				// as that key.
				String[] tempStrings = BitmapDecoder.split(url, "^");
				for (String length : tempStrings) {

					// Both spellings are accepted; the value may itself contain '=', since only
					// the key and one character are cut off.
					if (length.startsWith("requestParams")
							|| length.startsWith("requestparams")) {

						if (length.startsWith("requestParams")) {
							requestParams = stripKeyPrefix("requestParams",
									length);
						} else if (length.startsWith("requestparams")) {
							requestParams = stripKeyPrefix("requestparams",
									length);
						}
						// Removes the literal four-character text "/r/n", not a line break.
						if (requestParams.contains("/r/n")) {
							requestParams = requestParams.replace("/r/n", "");
						}
						Log.e("requestParams", requestParams);
					} else if (length.startsWith("requestCallback")) {
						requestCallback = stripKeyPrefix("requestCallback",
								length);
					} else if (length.startsWith("requestType")) {
						requestType = Integer.parseInt(stripKeyPrefix(
								"requestType", length));
					} else if (length.startsWith("code")) {
						code = stripKeyPrefix("code", length);
					} else if (length.startsWith("url")) {
						requestUrl = stripKeyPrefix("url", length);
					} else if (length.startsWith("stocklist")) {
						stripKeyPrefix("stocklist", length);
					} else if (length.startsWith("kline")) {
						kline = stripKeyPrefix("kline", length);
					}

					else if (length.startsWith("requestId")) {
						// The literal "/r/n" text is removed first, and an empty value is skipped,
						// leaving requestId at -1.
						if (length.contains("/r/n")) {
							length = length.replace("/r/n", "");
						}
						String temp = stripKeyPrefix("requestId", length);
						if (temp == null || "".equals(temp))
							continue;
						requestId = Integer.parseInt(temp);
					} else if (length.toLowerCase().startsWith("pageid")) {
						String temp = stripKeyPrefix("pageId", length);
						if (temp == null || "".equals(temp))
							continue;
						pageId = Integer.parseInt(temp);
					} else if (length.toLowerCase().startsWith("indexid")) {
						String temp = stripKeyPrefix("indexid", length);
						if (temp == null || "".equals(temp))
							continue;
						indexId = Integer.parseInt(temp);
					}

				}

				// Type 2 opens a native page: page 2205 gets a contract request from the code and
				// its remembered name, any other page a plain request carrying the url field.
				if (requestType == 2) {

					try {
						if (pageId == 2205) {
							String name = codeNameMap.get(code);
							sendParamRequest(name, code);
						} else {
							sendRequest(pageId, requestUrl);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (requestType == 0) {
					// kline=1 picks 2531/1247, which request() sends one stock at a time; anything
					// else picks 2250/1307, sent as one batch.
					if (kline != null && kline.equals("1")) {
						stockRequest = new StockRequest(2531,
								1247,
								requestParams, requestCallback, requestId);
					} else {
						stockRequest = new StockRequest(
								2250,
								1307, requestParams,
								requestCallback, requestId);
					}
					stockRequest.request();
				} else if (requestType == 5) {// 附件下载接口
					// Type 5 keeps attachments under the storage directory in AttachFiles, named
					// by the part of url after its last '/': url "/doc/a.pdf" gives
					// "<storage>/AttachFiles/a.pdf". A missing url or storage directory ends the
					// handling.
					if (requestUrl == null || "".equals(requestUrl))
						return;
					File file = DeviceCheckUtil.getStorageDir();
					if (file == null) {
						return;
					}

					// attachmentPath is first the directory and is then read back through
					// getAttachmentPath to add the file name, so these two assignments must keep
					// this order.
					attachmentPath = file.toString() + File.separator
							+ "AttachFiles" + File.separator;
					attachmentPath = getAttachmentPath()
							+ requestUrl.substring(requestUrl
									.lastIndexOf('/') + 1);
					File attachment = new File(getAttachmentPath());

					// A missing file is downloaded from the base address in a string resource plus
					// url, after its directory is created; an existing file is not fetched again
					// and only sends the update message.
					if (!attachment.exists()) {
						attachment.getParentFile().mkdirs();
						String filePath = getHostContext().getResources()
								.getString(R.string.guojin_news_httpaddr_test);
						String attachmentUrl = filePath + requestUrl;
						Logger.d("GJNewsNavi", "attachmentUrl: "
								+ attachmentUrl);
						downloadAttachment(attachmentUrl, attachment);
					} else {
						triggerUpdate();
					}

				} else if (requestType == 7) {
					// Type 7 only records the back address, built from the same base address plus
					// url; it takes effect on the next back press.
					String serviceAddress = getHostContext().getResources()
							.getString(R.string.guojin_news_httpaddr_test);
					backUrl = serviceAddress + requestUrl;

				}
			}

		}

	}

	private void showToast(String string) {
		// View.post runs the toast on the UI thread.
		post(new ToastRunnable(this, string));

	}

	private void openPdf(String filePath) {
		final File file = new File(filePath);
		// A missing file is ignored silently; an empty one is reported and deleted, so a later
		// type-5 link downloads it again instead of reusing it.
		if (!file.exists())
			return;
		if (file.length() == 0) {
			showToast("PDF文件错误!");
			file.delete();
			return;
		}
		Intent intent = new Intent();
		// The file goes to the PDF viewer activity as a file URI with the PDF MIME type.
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.setClass(context, OpenFileActivity.class);
		context.startActivity(intent);
	}

	public int OnNotifyProcess(String title) {

		return 0;
	}

	@Override
	public void onBackground() {
		// Stops back presses reaching this view while hidden; onForeground registers it again.
		if (RequestSender.getUiManager() != null
				&& RequestSender.getUiManager().getPageContainer() != null) {
			RequestSender.getUiManager().getPageContainer()
					.removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		// Asks for login when the stored flag is false or missing; the dialog is only posted, so
		// the listener below is registered either way.
		if (!PrefsUtil.getBoolean(context, "is_restore_gj_zx_login", "_key_guojin_zx_autologin", false)) {
			showDialog("系统提示", "请先登录");
		}

		if (RequestSender.getUiManager() != null
				&& RequestSender.getUiManager()
						.getPageContainer() != null) {
			RequestSender.getUiManager().getPageContainer()
					.setOnBackActionOnTopListener(this);
		}

	}

	public void showDialog(CharSequence title, CharSequence content) {
		post(new DialogRunnable(this, title, content));
	}

	@Override
	public void onRemove() {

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
		// Only value type 19 is used, and its string needs exactly one '@': "a@b" loads a and sets
		// backUrl to b, while "a" or "a@b@c" is ignored. String.split drops trailing empty parts,
		// so "a@" is ignored too.
		if (param == null || param.getValueType() != 19)
			return;
		navParam = (String) param.getValue();
		String[] splite = navParam.split("@");
		if (splite == null || splite.length != 2)
			return;
		backUrl = splite[1];
		WebviewInstrumentation.loadUrl(browser, splite[0]);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onClick(View view) {
		// Back loads backUrl when one is set and otherwise sends a BrowserBackEvent; clicks on
		// other views do nothing here.
		if (view == backButton) {
			if (backUrl == null || backUrl.equals("null")) {
				RequestSender.send(new BrowserBackEvent(1));
			} else {
				WebviewInstrumentation.loadUrl(getBrowser(), backUrl);
			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {

		return null;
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

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		return false;
	}

	@Override
	public boolean onBackAction() {
		// True only when backUrl was loaded; false otherwise, leaving the back press to the
		// caller.
		boolean res = false;

		if (backUrl != null && !backUrl.equals("null")) {
			WebviewInstrumentation.loadUrl(getBrowser(), backUrl);
			res = true;
		}

		return res;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	/**
	 * 去掉 requestid= 等字段
	 */
	private String stripKeyPrefix(String key, String value) {
		// Cuts key.length()+1 characters without checking the key: ("code", "code=abc") gives
		// "abc". A shorter value makes substring throw.
		return value.substring(key.length() + 1);
	}

	private void sendRequest(int pageid, String url) {
		// The url is added as parameter 12 only when it is non-empty.
		RequestBase requestBase = new RequestMessage(1, pageid);
		if (url != null && !"".equals(url))
			requestBase.addParam(new RequestParam(12, url));
		RequestSender.send(requestBase);
	}

	private void sendNaviRequest() {
		// Fixed request with parameter 41 and the waiting indicator off; in this class only
		// accessSendNaviRequest calls it.
		RequestMessage request = new RequestMessage(0, 2602);
		RequestParam param = new RequestParam(41, 2075);
		request.setWaitingEnabled(false);
		request.addParam(param);
		RequestSender.send(request);
	}

	private void sendParamRequest(String name, String code) {
		// Single parameter is the contract built from name and code and marked as one; name is
		// null when the code never came in a quote reply.
		StockPageRequest stockRequest = new StockPageRequest(1, 2205,
				(byte) 1);

		ContractInfo contractInfo = new ContractInfo(name, code);
		RequestParam param = new RequestParam(1, contractInfo);
		param.markContract();

		stockRequest.addParam(param);
		RequestSender.send(stockRequest);
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgressBar(){
		
		// The flag is set only when a callback exists, so with none the next page finish tries
		// again. Any exception is printed and dropped.
		try {
			if(!progressDismissed){
				ComponentRegistryCallback mCompRegCallback = SessionManager
						.getInstance().getComponentRegistryCallback();
				if(mCompRegCallback!=null){
					mCompRegCallback.dismissProgressDialog();
					progressDismissed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void hideProgress() {
		Message msg = new Message();
		// The hiding itself is done by the handler on receiving what 15.
		msg.what = 15;
		handler.sendMessage(msg);
	}

	private void showWaitingDialog() {
		// Reopens the registry dialog with the browser as cancel target; the flag is cleared even
		// without a callback, which makes dismissProgressBar try again.
		try {
			ComponentRegistryCallback mCompRegCallback = SessionManager
					.getInstance().getComponentRegistryCallback();
			String tip = getContext().getResources().getString(
					R.string.waiting_dialog_title);
			String waitingmsg = getContext().getResources().getString(
					R.string.waiting_dialog_notice);
			if (mCompRegCallback != null) {
				mCompRegCallback
						.showProgressDialog(getBrowser(),
								tip, waitingmsg);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		progressDismissed = false;
	}

	private void triggerUpdate() {
		Message msg = new Message();
		// Sent when a type-5 attachment already exists on disk.
		msg.what = 29;
		handler.sendMessage(msg);
	}

	private void showProgressDialog(DialogInterface.OnCancelListener cancel,
			String title, String body) {
		Message msg = new Message();
		// Only body goes into the bundle, under "progressDialigBody", with the cancel listener as
		// obj; title never reaches the handler.
		msg.obj = cancel;
		Bundle mBundle = new Bundle();
		mBundle.putString("progressDialigBody", body);
		msg.setData(mBundle);
		msg.what = 13;
		handler.sendMessage(msg);
	}

	private void downloadAttachment(String url, File saveFile) {
		AttachmentDownloader downloader = new AttachmentDownloader(this, url, saveFile);
		downloader.start();
	}

	/**
	 * One quote query from a type-0 link. request() sends either one batch request or, for code
	 * 1247, one request per stock chained through receive(); replies become a '|'-separated string
	 * ending in "|*|requestId" that is passed to the page's callbackName function.
	 */
	@Instrumented
	class StockRequest implements DataReceiver {

		private int requestType;

		private int requestCode;

		private String requestParams;

		private String callbackName;

		private int requestId;

		/**
		 * Requests sent and not yet answered, raised after each send and lowered in finishPending.
		 */
		private int pendingCount = 0;

		/**
		 * Collects one row per curve reply across the whole chain; each type-0 link makes a new
		 * StockRequest, so it starts empty.
		 */
		StringBuilder sb = new StringBuilder();

		public StockRequest(int type, int code, String params,
				String callbackName, int requestId) {
			this.requestType = type;
			this.requestCode = code;
			this.requestParams = params;
			this.callbackName = callbackName;
			this.requestId = requestId;
		}

		private synchronized void finishPending() {
			// A count already at 0 is left alone; when the last outstanding reply arrives, this
			// receiver's id is looked up and removed from InstanceRegistry.
			if (pendingCount > 0) {
				pendingCount--;

				if (pendingCount == 0) {
					int sessionId = sendStockRequest();

					InstanceRegistry.removeInstance(sessionId);
				}
			}
		}

		private int sendStockRequest() {
			// Sends nothing: it returns this receiver's InstanceRegistry id, used as the session
			// given to RequestSender.request, or -1 when the lookup throws.
			int session = -1;
			try {
				session = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return session;
		}

		@Override
		public void receive(DataMessage data) {
			// Runs first, so in the chain the count drops to 0 and the id is removed before
			// requestNextStock looks it up again for the next stock.
			finishPending();
			if (data instanceof ResponseData) {
				ResponseData tableStruct = (ResponseData) data;

				// The four arrays are indexed up to codes.length, so each must be at least that
				// long.
				String[] names = tableStruct.getColumnData(columnIds[0]);
				String[] codes = tableStruct.getColumnData(columnIds[1]);
				String[] prices = tableStruct.getColumnData(columnIds[2]);
				String[] changeRates = tableStruct.getColumnData(columnIds[3]);

				StringBuilder sb = new StringBuilder();

				// Rows become name,code,price,rate joined by '|', followed by "|*|" and requestId.
				// Two rows give "A,1,10,2|B,2,5,1|*|7"; no rows give "|*|7".
				int count = codes.length;

				for (int i = 0; i < count; i++) {
					codeNameMap.put(codes[i], names[i]);
					sb.append(names[i]).append(",").append(codes[i])
							.append(",").append(prices[i]).append(",")
							.append(changeRates[i]).append("|");
				}
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);
				sb.append("|*|").append(requestId);
				// Besides Uri.encode's unreserved characters only ',' is kept, so
				// "A,1,10,2|B,2,5,1|*|7" becomes "A,1,10,2%7CB,2,5,1%7C*%7C7".
				String encodedString = Uri.encode(sb.toString(), ",");
				Object[] obj = new Object[3];
				String prefix = "\'";
				obj[0] = prefix;
				obj[1] = encodedString;
				obj[2] = prefix;
				// The result reads javascript:cb('...'), with the encoded text in single quotes.
				String loadStr = "javascript:" + callbackName + "(";
				for (Object o : obj) {
					loadStr += o.toString();
				}
				loadStr += ")";
				Logger.d("jdoe", "loadUrl="+loadStr);
				// A name that fails isCallbackName gets no call, though codeNameMap was still
				// filled.
				if (isCallbackName(callbackName)) {
					WebviewInstrumentation.loadUrl(getBrowser(), loadStr);
				}

			} else if (data instanceof StuffCurveStruct) {

				if (requestParams.indexOf("stocklist") != -1) {
					requestParams = stripKeyPrefix("stocklist",
							requestParams);
				}
				// The list is split again on each reply to tell whether stocks remain.
				String[] stocklist = BitmapDecoder.split(requestParams,
						"|");

				StuffCurveStruct curveStruct = (StuffCurveStruct) data;
				String code = (String) curveStruct
						.getData(curveColumns[0]);
				double[] starPrice = curveStruct
						.getDoubleData(curveColumns[1]);
				double averagePrice = starPrice[0];
				double nowPrice = starPrice[1];
				double[] preClosePrices = curveStruct
						.getDoubleData(curveColumns[2]);
				double preClosePrice = preClosePrices[1];
				// Price pair [10.0, 10.5] with previous close 9.5 gives increaseRate about 5 and
				// preDayIncreaseRate about -5; a first price of 0 gives Infinity or NaN, not an
				// exception.
				double increaseAmount = nowPrice - averagePrice;
				double increaseRate = (increaseAmount / averagePrice) * 100;
				double preDayIncreaseRate = ((preClosePrice - averagePrice) / averagePrice) * 100;
				sb.append(code).append(",").append(averagePrice).append(",")
						.append(nowPrice).append(",").append(increaseRate)
						.append(",").append(preDayIncreaseRate).append("|");

				// While stocks remain, the next is requested; on the last reply the trailing '|'
				// is dropped and all rows go out in one callback.
				if ((stockIndex + 1) < stocklist.length) {
					requestNextStock();
				} else {
					sb.deleteCharAt(sb.length() - 1).append("|*|")
							.append(requestId);
					String encodedString = Uri.encode(sb.toString(), ",");
					Object[] obj = new Object[3];
					String prefix = "\'";
					obj[0] = prefix;
					obj[1] = encodedString;
					obj[2] = prefix;
					String loadStr = "javascript:" + callbackName + "(";
					for (Object o : obj) {
						loadStr += o.toString();
					}
					loadStr += ")";
					Log.e("rroe", "loadUrl=" + loadStr);
					if (isCallbackName(callbackName)) {
						WebviewInstrumentation.loadUrl(getBrowser(), loadStr);
					}
				}
			}

		}

		private boolean isCallbackName(String name) {
			// Accepts only a non-empty name of letters, digits, '_', '$' and '.': "app.onQuote"
			// passes, "cb()" fails, so only a name comes before the "(" of the javascript: URL.
			if (name == null || name.length() == 0) {
				return false;
			}
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')) {
					return false;
				}
			}
			return true;
		}

		private void requestNextStock() {

			// Sends the element after stockIndex with start 1 and period 7; for "a|b" the first
			// call sends "\r\nstocklist=a\r\nstart=1\r\nperiod=7".
			if (requestParams.indexOf("stocklist") != -1) {
				requestParams = stripKeyPrefix("stocklist",
						requestParams);
			}
			String[] stocklist = BitmapDecoder.split(requestParams,
					"|");
			String tmpStockList = "";
			// Past the list's last element nothing is sent, and pendingCount stays unchanged.
			if (stocklist != null && stocklist.length <= stockIndex + 1) {
				return;
			} else {
				tmpStockList = stocklist[stockIndex + 1];
			}

			// An empty element sends nothing and leaves stockIndex and pendingCount unchanged.
			if (tmpStockList == null || "".equals(tmpStockList)) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			sb.append("\r\n").append("stocklist").append("=")
					.append(tmpStockList).append("\r\n").append("start")
					.append("=").append(1).append("\r\n").append("period")
					.append("=").append(7);
			RequestSender.request(requestType,
					requestCode, sendStockRequest(), sb.toString(), true,
					false);
			// Both counters move only after a send, so a skipped element is never pending.
			stockIndex++;
			pendingCount++;
		}

		@Override
		public void request() {
			// stockIndex is a field of the outer view shared by every StockRequest, so it is reset
			// for each request; the first requestNextStock then takes element 0.
			stockIndex = -1;

			if (requestParams.indexOf("stocklist") != -1) {
				requestParams = stripKeyPrefix("stocklist",
						requestParams);
			}

			String[] stocklist = BitmapDecoder.split(requestParams, "|");
			int count = 0;

			count = stocklist.length;

			// Code 1247 starts the one-at-a-time chain; other codes send the whole list at once,
			// e.g. "a|b" as stocklist=a|b, rowcount=2, klineperiod=5, klinecount=2, counted as one
			// pending reply.
			if (count > 0) {
				if (requestCode == 1247) {
					requestNextStock();
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append("\r\n").append("stocklist").append("=")
							.append(requestParams).append("\r\n")
							.append("rowcount").append("=").append(count);
					sb.append("\r\n").append("klineperiod").append("=")
							.append(5).append("\r\n").append("klinecount")
							.append("=").append(2);
					RequestSender.request(requestType,
							requestCode, sendStockRequest(), sb.toString(),
							true, false);
					pendingCount++;
				}
			}
		}
	}

	private Browser getBrowser() {
		return browser;
	}

	private Context getHostContext() {
		return context;
	}

	private String getAttachmentPath() {
		return attachmentPath;
	}
}
