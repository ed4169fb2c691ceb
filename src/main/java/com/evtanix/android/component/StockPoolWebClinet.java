/*
 * Embeds a web page in this layout and bridges it to the native request layer. onFinishInflate
 * installs a JsBridgeClient and a ChromeClient on the Browser, then loads the configured URL with
 * the account and device model as query parameters. The page calls back by loading URLs that
 * contain "action=..." with "^"-separated key=value fields, and JsBridgeClient turns these into
 * native requests, intents or login commands. Replies arrive through DataReceiver.receive and are
 * pushed into the page as "javascript:" URLs, while page start, finish and progress events queue
 * messages on the shared handler to show or cancel a progress dialog. Lifecycle callbacks schedule
 * a delayed reload after a login action, attach the browser as the title bar's back listener, and
 * on removal unsubscribe, cancel the reload and detach the user-info listener.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.BinaryResponseTask;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.StockPoolJsAlertOkListener;
import com.evtanix.optimize.StockPoolJsConfirmCancelListener;
import com.evtanix.optimize.StockPoolJsConfirmOkListener;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.NameChangeTask;
import com.evtanix.optimize.NotifyListener;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ScheduledReloadTask;
import com.evtanix.optimize.StockPoolHandler;
import com.evtanix.optimize.StockRequest;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.UserInfoNotifier;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Instrumented
public class StockPoolWebClinet extends LinearLayout implements ComponentLifecycle, NotifyListener, UserInfoNotifier.ProcessListener {

	/**
	 * Assigned in onFinishInflate and null before it, so the methods that use it expect inflation
	 * to have happened.
	 */
	private Browser browser;
	/**
	 * Set by the userlogin action and consumed once by onForeground. onNameChanged resets it so a
	 * rename drops any pending reload.
	 */
	private boolean needsReload = false;
	/**
	 * Written through setPendingHistoryClear. onPageFinished clears the history once and resets
	 * the flag.
	 */
	private boolean pendingHistoryClear = false;
	/**
	 * Handle of the scheduled reload, kept so that onRemove and onNameChanged can cancel it.
	 */
	private ScheduledFuture<?> reloadTask = null;
	/**
	 * Created on the first "hq" request and reused after that, with update replacing its
	 * parameters.
	 */
	private QuoteSubscriber quoteSubscriber;
	/**
	 * Together with reloadDelayUnit this makes the reload run 200 ms after onForeground schedules
	 * it.
	 */
	private long reloadDelay = 200;
	private TimeUnit reloadDelayUnit = TimeUnit.MILLISECONDS;
	/**
	 * Account captured when the page sends a userlogin action, read through getUserId.
	 */
	private String userId = null;
	private Context context = null;
	/**
	 * onPageStarted sets this to false when it shows the dialog. While it is false, a progress
	 * value above 10 queues the cancel message.
	 */
	private boolean progressDismissed = true;
	
	public StockPoolWebClinet(Context context) {
		super(context);
		this.context = context;
	}
	
	public StockPoolWebClinet(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain a Browser with id R.id.browser; otherwise the cast or
		// the calls that follow fail.
		browser = (Browser)findViewById(R.id.browser);
		browser.setFocusNeeded(false);
		final JsBridgeClient jsb = new JsBridgeClient();
		browser.setWebViewClient(jsb);
		final ChromeClient chromeClient = new ChromeClient();
		browser.setWebChromeClient(chromeClient);
		// Example: account "a b" on model "X 1" gives url + "?account=a+b&mobile=X+1". A null
		// account becomes the text "null" through String.valueOf.
		String url = this.getResources().getString(R.string.stock_pool_url);
		AppUserInfo info = RequestSender.getUserInfo();
		String account = "";
		String mobile = Build.MODEL;
		if (info != null) {
			account = info.getAccount();
			// Paired with removeNotifyListener in onRemove, so the user info does not keep
			// notifying a removed component.
			info.addNotifyListener(this);
		}
		try {
			url += "?account=" + URLEncoder.encode(String.valueOf(account), "UTF-8") + "&mobile=" + URLEncoder.encode(String.valueOf(mobile), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Fallback that appends the raw values without encoding.
			url += "?account=" + account + "&mobile=" +mobile;
		}
		browser.loadCustomerUrl(url);
	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * Takes no action on the message and always returns 0.
	 */
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Detaches the back listener while the component is in the background, so the title bar's
		// back action stops reaching this browser.
		if (RequestSender.getUiManager() !=null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		// The reload runs at most once per login action, because the flag is cleared as soon as
		// the task is scheduled.
		if (needsReload) {
			ScheduledReloadTask reloadTaskRunnable = new ScheduledReloadTask(this);
			reloadTask = ThreadPool.getScheduler().schedule(reloadTaskRunnable, reloadDelay, reloadDelayUnit);
			needsReload = false;
		}
		
		if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
			// While this component is on top, the browser receives the title bar's back action.
			RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
		}
	}

	@Override
	public void onRemove() {
		// Stops quote replies first, then cancels any pending reload so it cannot run on a removed
		// view.
		if (quoteSubscriber != null) {
			quoteSubscriber.unsubscribe();
		}
		ThreadPool.cancel(reloadTask, true);
		reloadTask = null;
		AppUserInfo info = RequestSender.getUserInfo();
		if (info != null) {
			info.removeNotifyListener(this);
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
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}
	
	private void dismissProgressIfDone() {
		// Queues the cancel only while the dialog is marked as shown.
		if (!progressDismissed) {
			cancelProgressbar();
		}
	}
	
	/**
	 * Queues message 15 on the handler. StockPoolHandler carries out the cancel, and this method
	 * only enqueues it.
	 */
	public void cancelProgressbar() {
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}
	
	@Instrumented
	class QuoteSubscriber implements DataReceiver {

		private int requestId = -1;
		private int pageId;
		private String buffer;
		private String callback;
		private int frameId;
		/**
		 * Column ids read from each reply, in this order, to fill the three arrays in receive.
		 */
		private final int[] fieldIds = {4, 10, 34818};
		
		public QuoteSubscriber(int frameId, int pageId, String buffer, String callback) {
			this.frameId = frameId;
			this.pageId = pageId;
			this.buffer = buffer;
			this.callback = callback;
		}
		
		public void update(int frameId, int pageId, String buffer, String callback) {
			this.frameId = frameId;
			this.pageId = pageId;
			this.buffer = buffer;
			this.callback = callback;
		}
		
		@Override
		public void receive(DataMessage msg) {
			if (msg instanceof ResponseData) {
				ResponseData rb = (ResponseData) msg;
				
				final String[] stockNames = rb.getColumnData(fieldIds[0]);
				final String[] lastPrices = rb.getColumnData(fieldIds[1]);
				final String[] ups = rb.getColumnData(fieldIds[2]);
				int recNum = rb.getRowCount();
				// Nothing is sent to the page when the reply has zero rows.
				if (recNum > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < recNum; i++) {
						sb.append(stockNames[i]).append("|||");
						sb.append(lastPrices[i]).append("|||");
						sb.append(ups[i]).append("|||");
					}
					// Example: rows ("A","1.0","+2") and ("B","2.0","-1") become
					// "A|||1.0|||+2|||B|||2.0|||-1". The substring drops the trailing "|||".
					String data = sb.toString().substring(0, sb.length()-3);
					
					final Browser my = browser;
					// Backslashes are escaped before single quotes so the data stays inside the
					// single-quoted JavaScript string. Escaping the quotes first would double the
					// backslashes that were just added.
					final String url = "javascript:" + callback + "('" + data.replace("\\", "\\\\").replace("'", "\\'") + "')";
					// A Browser that is not a WebView uses its own loadUrl; a WebView goes through
					// WebviewInstrumentation.loadUrl.
					if (!(my instanceof WebView)) {
						my.loadUrl(url);
					} else {
						WebviewInstrumentation.loadUrl((WebView)my,url);
					}
				}
			}
		}

		@Override
		public void request() {
			try {
				// If registration throws, requestId keeps its earlier value (initially -1) and the
				// send still goes out.
				requestId = InstanceRegistry.register(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			RequestSender.send(frameId, pageId, requestId, buffer, true, false);
		}
		
		public void unsubscribe() {
			InstanceRegistry.unregister(this);
		}
	}
	
	public class ChromeClient extends WebChromeClient {

		ChromeClient() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning true means the app shows the dialog itself. Because the dialog is not
			// cancelable, the JsResult is settled only by the OK button's listener.
			new AlertDialog.Builder(getHostContext(StockPoolWebClinet.this)).setTitle(R.string.revise_notice)
					.setMessage(message).setPositiveButton(android.R.string.ok, new StockPoolJsAlertOkListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Default button labels, used unless the message splits into exactly three parts.
			String oktext = "确定";
			String canceltext = "取消";
			String title = message;
			
			// message may carry "title^ok text^cancel text"
			if (message != null) {
				String[] texts = StringUtils.split(message, "^");
				int length = texts.length;
				
				// Example: "Delete?^Yes^No" gives title "Delete?" with buttons "Yes" and "No". Any
				// other part count shows the whole message with the default labels.
				if (length == 3) {
					title = texts[0];
					oktext = texts[1];
					canceltext = texts[2];
				}
			}
			Dialog dialog = new AlertDialog.Builder(getHostContext(StockPoolWebClinet.this))
					.setTitle(R.string.revise_notice).setMessage(title).setCancelable(false)
					.create();
			((AlertDialog)dialog).setButton(oktext, new StockPoolJsConfirmOkListener(this, result));
			((AlertDialog)dialog).setButton2(canceltext, new StockPoolJsConfirmCancelListener(this, result));
			dialog.show();
			
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			if (!progressDismissed) {
				// The dialog is cancelled once loading passes 10 percent, without waiting for
				// onPageFinished.
				if (progress > 10) {
						dismissProgressIfDone();
				}
			}
		}
	}
	
	@Instrumented
	public class JsBridgeClient extends WebViewClient implements DataReceiver {
		/**
		 * Keeps the first and second pending-callback state that onPageFinished consumes, and does
		 * the resource and URL routing.
		 */
		private UrlChecker urlRouter = new UrlChecker();
		/**
		 * A single shared slot: dispatchNativeCall and addselfstock overwrite it, and receive
		 * releases whichever id it holds at that moment.
		 */
		private int pendingRequestId;
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			cancelProgressbar();
			// Each pending callback is called with argument 1 after the next page load finishes.
			// Its flag is then cleared so later loads do not repeat the call.
			if(urlRouter.isFirstCallbackPending()){
				final Browser my = StockPoolWebClinet.getBrowser(StockPoolWebClinet.this);
				final String jsUrl = "javascript:" + urlRouter.getFirstCallbackName() + "(1)";
				if(!(my instanceof WebView)){
					my.loadUrl(jsUrl);
				} else {
					WebviewInstrumentation.loadUrl((WebView)my, jsUrl);
				}
				urlRouter.setFirstCallbackPending(false);
			}
			if(urlRouter.isSecondCallbackPending()){
				final Browser my = StockPoolWebClinet.getBrowser(StockPoolWebClinet.this);
				final String jsUrl = "javascript:" + urlRouter.getSecondCallbackName() + "(1)";
				if(!(my instanceof WebView)){
					my.loadUrl(jsUrl);
				} else {
					WebviewInstrumentation.loadUrl((WebView)my, jsUrl);
				}
				urlRouter.setSecondCallbackPending(false);
			}

			// History is cleared after the new page has finished loading, and only once per
			// request.
			if (pendingHistoryClear) {
				pendingHistoryClear = false;
				StockPoolWebClinet.getBrowser(StockPoolWebClinet.this).clearHistory();
			}
			
			StockPoolWebClinet.getBrowser(StockPoolWebClinet.this).countUrl(url, 10002);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			StockPoolWebClinet.getBrowser(StockPoolWebClinet.this).countUrl(url, 10001);
			// The dialog is shown only when the view is visible, and only then is
			// progressDismissed set to false.
			if (view.isShown()) {
				String wating_dialog_title = StockPoolWebClinet.this.getContext()
						.getResources().getString(R.string.waiting_dialog_title);
				String wating_dialog_notice = StockPoolWebClinet.this.getContext()
						.getResources().getString(R.string.waiting_dialog_notice);
				showProgressDialog(StockPoolWebClinet.getBrowser(StockPoolWebClinet.this),
						wating_dialog_title, wating_dialog_notice);
				progressDismissed = false;
			}
		}
		
		public void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String title, String content) {

			// The cancel listener travels as msg.obj and the body text under the key
			// "progressDialigBody". StockPoolHandler acts on message 13.
			Message msg = new Message();
			msg.obj = cancelListener;
			Bundle bd = new Bundle();
			bd.putString("progressDialigBody", content);
			msg.setData(bd);
			msg.what = 13;
			handler.sendMessage(msg);
		}

		public void dispatchNativeCall(int frameId, int pageId, String url) {
			// Registers before sending so the reply can reach receive through pendingRequestId.
			pendingRequestId = registerRequestId();
			try {
				// If decoding fails, the URL is sent as received.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A URL ending in "background=true" uses the six-argument send with flags true and
			// false; every other URL uses the four-argument send.
			if (url.endsWith("background=true")) {
				RequestSender.send(frameId, pageId, pendingRequestId, url, true, false);
			} else {
				RequestSender.send(frameId, pageId, pendingRequestId, url);
			}
		}
		
		private int registerRequestId() {
			int requestId = -1;
			try {
				requestId = InstanceRegistry.register(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return requestId;
		}

		private String extractParam(String key, String value) {
			key = key + "=";
			// Drops the first key.length()+1 characters, for example ("pageid", "pageid=2205")
			// gives "2205". It does not check the prefix, so callers test startsWith first.
			return value.substring(key.length());
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// The router gets the first chance at the resource; when it handles the URL, no action
			// parsing happens.
			boolean isHvLocUrl = urlRouter.interceptResource(view,StockPoolWebClinet.this.getContext(),url,null);
			if (isHvLocUrl) {
				return;
			}
			if (urlRouter.isActionUrl(url)) {
				handleAction(view, url);
			}
		}
		
		private void handleAction(WebView view, String url) {
			// Everything from the first "action=" onward becomes the action, for example
			// "x?action=request^frameid=1" gives "action=request^frameid=1".
			String action = url.substring(url.indexOf("action="));
			if (action.startsWith("action=request")) {
				// The first element is "action=request" itself, which matches none of the keys
				// below.
				String []args = StringUtils.split(action, "^");
				int len = args.length;
				String frameIdNum = null;
				String buffer = null;
				String pageIdNum = null;
				String requestType = null;
				String callback = "receive";
				for(int  i = 0; i < len; i++) {
					String arg = args[i];
					if (arg.startsWith("buffer")) {
						buffer = extractParam("buffer",arg);
					} else if (arg.startsWith("frameid")) {
						frameIdNum = extractParam("frameid",arg);
					} else if (arg.startsWith("pageid")) {
						pageIdNum = extractParam("pageid",arg);
					} else if (arg.startsWith("requestType")) {
						requestType = extractParam("requestType", arg);
					} else if (arg.startsWith("callback")) {
						callback = extractParam("callback", arg);
					}
				}
				int pageId = 0;
				int frameId = 0;
				// A missing or non-numeric frameid leaves both ids at 0, because pageId is parsed
				// after it. A bad pageid alone leaves only pageId at 0.
				try {
					frameId = Integer.parseInt(frameIdNum);
					pageId = Integer.parseInt(pageIdNum);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The four literal characters backslash-r-backslash-n become a real CR LF pair.
				if (buffer != null && buffer.indexOf("\\r\\n") >= 0) {
					buffer = StringUtils.replace(buffer, "\\r\\n", "\r\n");
				}
				
				// "hq" requests are decoded here and go to the reusable subscriber. Any other
				// buffer goes to dispatchNativeCall, which does its own decoding.
				if (requestType != null && requestType.equalsIgnoreCase("hq") && buffer != null) {
					try {
						buffer = URLDecoder.decode(buffer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (quoteSubscriber == null) {
						quoteSubscriber = new QuoteSubscriber(frameId, pageId, buffer, callback);
					} else {
						quoteSubscriber.update(frameId, pageId, buffer, callback);
					}
					quoteSubscriber.request();
				} else if (buffer != null) {
					dispatchNativeCall(frameId, pageId, buffer);
				}
			} else if (action.startsWith("action=sms")){
				String recv = null;
				String value = null;
				String temp = null;
				String []values = null;
				try {
					values = StringUtils.split(action,"^");
					int len = values.length;
					for(int i = 0; i < len; i++) {
						temp = values[i];
						if (temp.startsWith("receiver")) {
							recv = extractParam("receiver",temp);
						} else if (temp.startsWith("content")) {
							value = extractParam("content",temp);
						}
					}
					// An SMS intent is built only when both receiver and content are present, and
					// it is started only if some activity resolves it.
					if (recv != null && value != null) {
						Intent intent=new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse("sms:"+recv));
						intent.putExtra("sms_body", value);
						if (intent.resolveActivity(StockPoolWebClinet.this.getContext().getPackageManager()) != null) {
							view.getContext().startActivity(intent);
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.startsWith("action=tel")) {
				String tel = null;
				try {
					// Adding 9 skips the nine characters of "receiver=".
					tel = action.substring(action.indexOf("receiver=") + 9);
					if (tel != null) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tel));
						if (intent.resolveActivity(StockPoolWebClinet.this.getContext().getPackageManager()) != null) {
							view.getContext().startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.startsWith("action=openmail")) {
				// Adding 5 skips "mail="; the rest is parsed as the URI to view and launched
				// through the UI manager's activity with request code 0.
				String mail = action.substring(action.indexOf("mail=") + 5);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mail));
				ComponentRegistryCallback registry = RequestSender.getUiManager();
				
				if (registry != null && intent.resolveActivity(registry.getActivity().getPackageManager()) != null) {
					registry.getActivity().startActivityForResult(intent, 0);
				}
			} else if (action.startsWith("action=pageclose")) {
				// Asks the host to handle a browser back with value 1.
				BrowserBackEvent event = new BrowserBackEvent(1);
				RequestSender.send(event);
			} else if (action.startsWith("action=gotopage")) {
				String []values = StringUtils.split(action,"^");
				int len = values.length;
				String str = null;
				String code = null;
				for(int i = 0; i < len; i++) {
					String temp = values[i];
					if (temp.startsWith("pageid")) {
						str = extractParam("pageid", temp);
						// A pageid of 2214 is sent as 2205.
						if (str != null && str.equals(Integer.toString(2214))) {
							str = Integer.toString(2205);
						}
					} else if (temp.startsWith("stockcode")) {
						code = extractParam("stockcode", temp);
					}
				}
				try {
					// A missing or non-numeric pageid throws NumberFormatException here, so no
					// request is sent.
					int pageId = Integer.parseInt(str);
					StockRequest request = new StockRequest(1, pageId, (byte)1);
    				String name = RequestSender.getStockName(code);
    				ContractInfo info = new ContractInfo(name, code);
    				RequestParam param = new RequestParam(1, info);
    				// prepare runs before the parameter is attached to the request.
    				param.prepare();
    				request.setParam(param);
					RequestSender.send(request);
				} catch( NumberFormatException e) {
					e.printStackTrace();
				}
				
			} else if (action.startsWith("action=addselfstock")) {
				String []values = StringUtils.split(action,"^");
				int len = values.length;
				String str = null;
				for(int i = 0; i < len; i++ ) {
					String temp = values[i];
					if (temp.startsWith("stockcode")) {
						str = extractParam("stockcode", temp);
					} else if (temp.startsWith("callback")) {
						extractParam("callback", temp);
					}
				}
				String stockName = RequestSender.getStockName(str);
				// The add request is registered so its reply reaches receive.
				pendingRequestId = registerRequestId();
				RequestSender.addSelfStock(2205, pendingRequestId, str, stockName);
			} else if (action.startsWith("action=getselfstock")) {
				String []values = StringUtils.split(action,"^");
				int len = values.length;
				String callback = "receive";
				for(int i = 0; i < len; i++) {
					String temp = values[i];
					if (temp.startsWith("callback")) {
						callback = extractParam("callback", temp);
					}
				}
				String []stockCodes = RequestSender.getSelfStockCodes();
				// Codes are joined with commas, for example ["600000","000001"] gives
				// "600000,000001". A null or empty list calls the callback with ''.
				if (stockCodes!=null&&stockCodes.length>0) {
					StringBuffer		stringBuffer=new StringBuffer();
					for (String stockCode : stockCodes) {
						stringBuffer.append(stockCode).append(",");
					}
					String stockCodeStr=stringBuffer.toString().substring(0,stringBuffer.length()-1);
					final Browser my = StockPoolWebClinet.getBrowser(StockPoolWebClinet.this);
					final String jsUrl = "javascript:" + callback + "('" + stockCodeStr + "')";
					if(!(my instanceof WebView)){
						my.loadUrl(jsUrl);
					} else {
						WebviewInstrumentation.loadUrl((WebView)my, jsUrl);
					}
					
				}else {
					final Browser my = StockPoolWebClinet.getBrowser(StockPoolWebClinet.this);
					final String jsUrl = "javascript:" + callback + "('')";
					if(!(my instanceof WebView)){
						my.loadUrl(jsUrl);
					} else {
						WebviewInstrumentation.loadUrl((WebView)my, jsUrl);
					}
				}
			} else if (action.startsWith("action=userlogin")) {
				// Marks a reload for the next onForeground, then sends the login command.
				needsReload = true;
				AppUserInfo info = RequestSender.getUserInfo();
				if (info != null) {
					userId = info.getAccount();
				}
				LoginCommand cmd = new LoginCommand(1, 0, false);
				RequestSender.send(cmd);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defaults to true so the WebView does not load the URL itself. Only the router branch
			// can return false, and when no activity is available the URL stays handled.
			boolean handled = true;
			if (StockPoolWebClinet.getBrowser(StockPoolWebClinet.this) != null) {
				StockPoolWebClinet.getBrowser(StockPoolWebClinet.this).requestFocusFromTouch();
			}
			
			// A client URL containing "changeUser" starts a login instead of navigating.
			if (UrlChecker.isClientUrl(url) && url.indexOf("changeUser") >= 0){
				LoginCommand cmd = new LoginCommand(1, 0, false);
				RequestSender.send(cmd);
			} else if (urlRouter.isActionUrl(url)) {
				handleAction(view,url);
			} else {
		    	ComponentRegistryCallback registry = RequestSender.getUiManager();
		    	if (registry != null) {
		    		Activity activity = registry.getActivity();
		    		
	            	if (activity!=null) {
	            		handled = urlRouter.handleUrl(view, url, StockPoolWebClinet.this,null, activity, handler,false);
	            	}
		    	}
			}
			return handled;
		}
		
		@Override
		public void receive(DataMessage msg) {
			// The current id is released before the type check, so a reply of any type frees it.
			// Only a BinaryFrame's bytes are posted to the handler as a BinaryResponseTask.
			InstanceRegistry.release(pendingRequestId);
			if (msg instanceof BinaryFrame) {
				final BinaryFrame binaryFrame = (BinaryFrame)msg;
				final byte[] array = binaryFrame.getData();
				handler.post(new BinaryResponseTask(this, array));
			}
		}

		@Override
		public void request() {
			
		}
	}

	/**
	 * Static accessors expose private fields to code that is given this instance.
	 */
	public static Context getHostContext(StockPoolWebClinet host) {
		return host.context;
	}

	public static boolean setPendingHistoryClear(StockPoolWebClinet host, boolean pendingHistoryClear) {
		// Returns the value it has just assigned.
		return host.pendingHistoryClear = pendingHistoryClear;
	}

	public static Browser getBrowser(StockPoolWebClinet host) {
		return host.browser;
	}

	public static String getUserId(StockPoolWebClinet host) {
		return host.userId;
	}
	/**
	 * Created when the instance is initialised and shared by the progress-dialog messages and the
	 * binary-reply tasks.
	 */
	public Handler handler = new StockPoolHandler(this);

	@Override
	public String getUserLicense() {
		return "StockPoolWebClinet";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void notifyPaySuccess() {
		// After a payment succeeds, loads the zone index URL, but only once the browser has been
		// inflated.
		if(browser!=null){
			Browser my = this.browser;
			String	url =getResources().getString(R.string.zone_url_index);
			if (!(my instanceof WebView)) {
				my.loadUrl(url); 
			} else {
				WebviewInstrumentation.loadUrl((WebView)my, url); 
			}
		}
	}
	@Override
	public void onNameChanged(String oldName, String newName){
		// Cancels any scheduled reload and clears its flag, then queues NameChangeTask on this
		// view's message queue through View.post.
		ThreadPool.cancel(reloadTask, true);
		reloadTask = null;
		needsReload = false;
		NameChangeTask task = new NameChangeTask(this, newName);
		this.post(task);
	}
	
	@Override
	public void onSidChanged(String oldSid, String newSid) {
	}
}
