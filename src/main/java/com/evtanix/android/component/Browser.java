/*
 * Hosts HTML pages in a web view that enables JavaScript, exposes a script bridge, installs its
 * own page and chrome clients, and reports page events back to the surrounding component host. The
 * constructors read styled attributes and create the UrlChecker, the touch listener and the upload
 * holder, and onFinishInflate then applies settings and clients. URL loads pass through the
 * UrlChecker, which rewrites internal URLs and decides how navigation proceeds. Page start and
 * finish each post a message to the BrowserHandler through countUrl and show or dismiss the shared
 * progress dialog. Back navigation pops urlHistory to compute a step into the back/forward list,
 * and falls back to a listener or a BrowserBackEvent when no step is found.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.view.TitleBar;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.BrowserComponentCallback;
import com.evtanix.optimize.BrowserHandler;
import com.evtanix.optimize.BrowserTouchListener;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.CookieUpdateListener;
import com.evtanix.optimize.DeviceCheckUtil;
import com.evtanix.optimize.FileChooserCancelListener;
import com.evtanix.optimize.FileChooserDismissListener;
import com.evtanix.optimize.FileChooserItemListener;
import com.evtanix.optimize.JsAlertOkListener;
import com.evtanix.optimize.JsBridge;
import com.evtanix.optimize.JsConfirmCancelListener;
import com.evtanix.optimize.JsConfirmOkListener;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.UploadCallbackHolder;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.ViewHostManager;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 加载html的webview
 */
@Instrumented
public class Browser extends WebViewEx implements DialogInterface.OnCancelListener, SharedPreferences.OnSharedPreferenceChangeListener,
        DownloadListener, TitleBar.TitleBarBackListener, BrowserComponentCallback,ViewHostManager.ProcessListener {
	/**
	 * 反馈入口，仅用于反馈
	 */
	public static String FOR;
	/**
	 * App版本号
	 */
	public static String APPVER;

	/**
	 * Read from styled attribute index 0 in initAttributes; onReceivedError overwrites it with the
	 * request-error page URL before loading that page.
	 */
	protected String customerUrl;
	public static String QSID;
	/** 过审标记 */
	public static int REVIEW;
	/** 是否开启广告 */
    public static int AD;

	/**
	 * Set to false when onPageStarted shows the dialog; while it is false, any progress report
	 * above 10 dismisses the dialog.
	 */
	protected boolean canDismissProgress = true;

	/**
	 * web导航链接的处理类
	 */
	protected UrlChecker urlRedirectHandler;

	/**
	 * 加载失败aurl后修改deta的值使界面继续自动创建
	 */
	protected FailedToLoadUrlListener failedToLoadUrlListener;

	/**
	 * Receives each finished page URL through updateCustomTitle; when it is null, title sync is
	 * skipped.
	 */
	protected CustomTitleViewListener synchCustomTitleViewListener;

	/**
	 * userInfo发生变化（登录状态发生变化）的监听
	 */
	private static List<CookieUpdateListener> cookieUpdateListeners;
	/**
	 * Read from attribute index 1; when true, and adjustTextSize is also true, the text size
	 * follows the "news_font_size" preference and is updated when that preference changes.
	 */
	private boolean followNewsFontSize = false;
	private boolean supportZoom = false;
	/**
	 * Read from attribute index 4 with default true; false leaves the web view's own text sizing
	 * untouched.
	 */
	private boolean adjustTextSize = true;
	/**
	 * Read from attribute index 3; when true, onFinishInflate registers this view with the
	 * component registry if one exists.
	 */
	private boolean needsContainerRegister = false;
	/**
	 * Set to null by clearUploadCallback once it has been handed to RequestSender;
	 * onShowFileChooser creates a new one when it finds null.
	 */
	public UploadCallbackHolder uploadCallbackHolder;
	/**
	 * Only onKeyDown checks this flag; goBack and onBackAction navigate back whatever its value.
	 */
	private boolean goBackEnable = true;
	private PageTitleLoadListener pageTitleLoadListener = null;
	private BackStackClearListener backStackClearListener = null;
	/**
	 * At most one dialog is tracked; dismissProgressBar cancels it and sets this to null, so
	 * showProgressBar then creates a fresh one.
	 */
	public ProgressDialog myDialog = null;

	public interface PageTitleLoadListener {
		public void onTitleLoad(String title);
	}

	public interface BackStackClearListener {
		public void onBackStackEmpty();
	}

	public void setBackStackClearListener(BackStackClearListener backStackClearListener) {
		this.backStackClearListener = backStackClearListener;
	}

	public void setPageTitleLoadListener(PageTitleLoadListener pageTitleLoadListener) {
		this.pageTitleLoadListener = pageTitleLoadListener;
	}

	/**
	 * Set only after super.destroy() returns; cookieUpdated checks it so a destroyed view is not
	 * reloaded.
	 */
	private boolean destroyed = false;

	private boolean focusNeeded = true;

	private final byte[] syncLock = new byte[0];

	/**
	 * Besides gating the dialog and the REDIRECT_WHAT count in onPageStarted, this flag must be
	 * true for the back key to navigate inside the page.
	 */
	public boolean isNeedShowProgressbar = true;

	/**
	 * getGoBackStep pops two entries on each call, the newest and the one before it, and the
	 * second entry is the back target.
	 */
	public Stack<String> urlHistory = new Stack<String>();

	/**
	 * Receives the page title on every onPageFinished call.
	 */
	protected ComponentHost loadFinishedListener;

	public void setFocusNeeded(boolean focusNeeded) {
		this.focusNeeded = focusNeeded;
	}

	public boolean isFocusNeeded() {
		return focusNeeded;
	}

	public ComponentHost getLoadFinishedListener() {
		return loadFinishedListener;
	}

	protected boolean pendingReload = false;

	private String pendingUrl = null;

	public void setLoadFinishedListener(ComponentHost loadFinishedListener) {
		this.loadFinishedListener = loadFinishedListener;
	}

	public String getCustomerUrl() {
		return customerUrl;
	}

	public void setCustomerUrl(String customerUrl) {
		this.customerUrl = customerUrl;
	}

	/**
	 * countUrl posts REDIRECT_WHAT and REDIRECT_COUNT_WHAT messages here, with the URL as msg.obj;
	 * BrowserHandler does the handling.
	 */
	Handler handler = new BrowserHandler(this);

	public static final int REDIRECT_WHAT = 10001;
	public static final int REDIRECT_COUNT_WHAT = 10002;

	public Browser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}


	public Browser(Context context) {
		super(context);
		initAttributes(context, null);
	}

	/**
	 * Attributes are read by index, so their order must match R.styleable.Browser; with null attrs
	 * every value falls back to the defaults given here. The UrlChecker must exist before any load
	 * method runs, because each one consults it.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Browser);
		setCustomerUrl(a.getString(0));
		followNewsFontSize = a.getBoolean(1, false);
		adjustTextSize = a.getBoolean(4, true);
		needsContainerRegister = a.getBoolean(3, false);
		a.recycle();
		urlRedirectHandler = new UrlChecker();
		// Touch events go to BrowserTouchListener before the web view's own handling.
		setOnTouchListener(new BrowserTouchListener(this));
		uploadCallbackHolder = new UploadCallbackHolder();
	}

	/**
	 * 显示下载按钮
	 */
	protected void showDownloadButton() {
		// Each load in this class chooses between plain loadUrl and the WebviewInstrumentation
		// helper with this same instanceof test.
		if (!(this instanceof WebView)) {
            loadUrl("javascript:showDownload(true)");
        } else {
            WebviewInstrumentation.loadUrl((WebView) this, "javascript:showDownload(true)");
        }
	}

	protected void onCloseWindow() {
		dismissProgressBar();
	}

	public boolean isSupportZoom() {
		return supportZoom;
	}

	public void setSupportZoom(boolean supportZoom) {
		this.supportZoom = supportZoom;
	}

	@Override
	public void onFinishInflate() {
		// Forces software rendering only on API levels 11 through 15.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		if (needsContainerRegister) {
			// If the registry is null, registration is skipped and no error is raised.
			ComponentRegistryCallback compCenter = RequestSender.getComponentRegistry();
			if (compCenter != null) {
				compCenter.register(this);
			}
		}
		WebSettings settings = getSettings();
		// getSettings is overridden to return null when the superclass throws, so all settings
		// work is skipped in that case.
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(supportZoom);
			settings.setCacheMode(WebSettings.LOAD_NORMAL);
			settings.setDomStorageEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			// Appends the app's suffix to the default user agent, separated by one space.
			settings.setUserAgentString(settings.getUserAgentString() + " " + StringUtils.getUserAgentSuffix(getContext()));
			if (adjustTextSize) {
				if (followNewsFontSize) {
					// Registers this view on the "_sp_font_size" preferences so that
					// onSharedPreferenceChanged re-applies the size; the stored level defaults to
					// 1, which means zoom 110 or NORMAL.
					getContext().getSharedPreferences("_sp_font_size",
							Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
					applyTextSize(settings, PreferenceUtil.getInt(getContext(), "_sp_font_size", "news_font_size", 1));

				} else {
					// 非新闻资讯界面默认字体设置
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// 110 is the same zoom that applyTextZoom uses for level 1.
						settings.setTextZoom(110);
					} else {
						settings.setTextSize(WebSettings.TextSize.NORMAL);
					}
				}
			}
		}
		// Pages reach the JsBridge as the global JavaScript object "android".
		this.addJavascriptInterface(new JsBridge(this), "android");
        // On API 8 and later SslIgnoringWebViewClient is installed; both clients cancel SSL errors
        // in the same way.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
            this.setWebViewClient(new SslIgnoringWebViewClient());
        }else{
            this.setWebViewClient(new BrowserWebViewClient());
        }
		this.setWebChromeClient(new BrowserChromeClient()); // 主要用于js弹窗无法显示
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 添加下载监听器
		setDownloadListener(this);
	}

	/**
	 * 加载客户端传过来的url
	 */
	public void loadCustomerUrl(String url) {
		// A null URL loads nothing. An internal URL, as judged by UrlChecker, is rewritten by
		// buildUrl before loading; any other URL is loaded unchanged.
		Logger.info("Browser", "loadCustomerUrl url##" + url);
		if (url != null) {
			if (urlRedirectHandler.isInternalUrl(url)) {
				String newurl = urlRedirectHandler.buildUrl(url);
				if (!(this instanceof WebView)) {
                    loadUrl(newurl);
                } else {
                    WebviewInstrumentation.loadUrl((WebView) this, newurl);
                }
			} else {
				if (!(this instanceof WebView)) {
                    loadUrl(url);
                } else {
                    WebviewInstrumentation.loadUrl((WebView) this, url);
                }
			}
		}
	}


	/**
	 * Makes the same internal-URL decision as loadCustomerUrl but only returns the result, and
	 * returns null for null.
	 */
	public String getLoadUrl(String url) {
		if (url != null) {
			if (urlRedirectHandler.isInternalUrl(url)) {
				return urlRedirectHandler.buildUrl(url);
			} else {
				return url;
			}
		}
		return null;
	}

	private void updateCustomTitle(String url) {
		if (getSynchCustomTitleViewListener() != null) {
			this.synchCustomTitleViewListener.updateCustomTitleView(url);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Any exception from the superclass is printed and swallowed, so a configuration change
		// never propagates an error out of this view.
		try {
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		try {
			super.onSizeChanged(w, h, ow, oh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置新闻资讯界面字体大小
	 *
	 * @param textSize
	 */
	private void applyTextSize(WebSettings ws, int textSize) {

		// A null WebSettings, which getSettings can return, makes this call do nothing.
		if (ws != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				applyTextZoom(ws, textSize);
			} else {
				applyTextSizeLegacy(ws, textSize);
			}
		}
	}

	private void applyTextSizeLegacy(WebSettings ws, int textSize) {
		// Maps levels 0 to 3 to SMALLER, NORMAL, LARGER and LARGEST; any other value falls back to
		// NORMAL.
		switch (textSize) {
			case 0:
				ws.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 1:
				ws.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 2:
				ws.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 3:
				ws.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			default:
				ws.setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	/**
	 * 新闻界面缩放设置
	 *
	 * @param textSize
	 */

	private void applyTextZoom(WebSettings ws, int textSize) {
		// Maps levels 0 to 3 to zoom 100, 110, 130 and 140 percent; any other value falls back to
		// 110.
		switch (textSize) {
			case 0:
				ws.setTextZoom(100);
				break;
			case 1:
				ws.setTextZoom(110);
				break;
			case 2:
				ws.setTextZoom(130);
				break;
			case 3:
				ws.setTextZoom(140);
				break;
			default:
				ws.setTextZoom(110);
		}
	}

	/**
	 * 反馈错误界面，加载url
	 *
	 * @param url
	 */
	public void loadCustomerUrlForFeedBack(String url) {
		// Only internal URLs are loaded; other URLs are ignored. For example, ".../fb" becomes
		// ".../fb?" followed by the feedback params and then "&for=" plus FOR, and a URL already
		// ending in '?' gets no second '?'.
		if (url != null) {
			if (urlRedirectHandler.isInternalUrl(url)) {
				StringBuffer params = RequestSender.getFeedbackParams();
				params.append("&for=").append(FOR);
				if (url.charAt(url.length() - 1) != '?') {
					url = url + "?";
				}
				String newUrl = url + params.toString();
				Logger.info("Browser", "feedback--------url = " + newUrl);
				if (!(this instanceof WebView)) {
                    loadUrl(newUrl);
                } else {
                    WebviewInstrumentation.loadUrl((WebView) this, newUrl);
                }
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 添加cookieUpdate后要做的操作在这里进行处理
	 */
	@Override
	public void cookieUpdated(boolean success, String newCookie) {
		// The dialog is dismissed first in every case. A cookie without "uname=mt_" reloads the
		// page and notifies every registered listener; a cookie that contains it starts a
		// LoginCommand instead and skips the reload.
		dismissProgressBar();
		if (newCookie.indexOf("uname=mt_") < 0) {
			if (this != null && !destroyed) {
				reload();
				if (cookieUpdateListeners != null) {
					for (CookieUpdateListener listener : cookieUpdateListeners) {
						listener.notityUserInfoCookieUpdate(newCookie);
					}
				}
			}
		} else {
			RequestSender.execute(new LoginCommand(1, 0, false));
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismissProgressBar();
	}

	public void setGoBackEnable(boolean goBackEnable) {
		this.goBackEnable = goBackEnable;
	}

	public void dismissProgressBar() {
		// cancel() also triggers onCancel, which calls this method again; the field is still set
		// at that point, so the isShowing check decides what that nested call does.
		if (null != myDialog && myDialog.isShowing()) {
			myDialog.cancel();
			myDialog = null;
		}
	}

	public void showProgressBar() {
		// A new dialog is created only when none is showing. It is indeterminate and cancelable,
		// and this view is its cancel listener.
		if (null == myDialog || !myDialog.isShowing()) {
			String message = getContext().getResources().getString(
					R.string.waiting_dialog_notice);
			myDialog = ProgressDialog.show(getContext(), null, message, true, true);
			myDialog.setOnCancelListener(this);
		}
	}

	/**
	 * 处理js传过来的消息
	 *
	 * @param command
	 *            js传过来的命令
	 * @param params
	 *            js传过来的参数
	 * @param object
	 */
	protected void handleJsCommand(String command, String[] params, Object object) {
		// Matching uses substrings, and the checks are independent, so one command string can
		// trigger several actions, in this order.
		if (command.indexOf("close_window") >= 0) {
			onCloseWindow();
		}
		if (command.indexOf("docookie") >= 0) {
			onDocookie();
		}
		if (command.indexOf("changeUser") >= 0) {
			RequestSender.execute(new LoginCommand(1, 0, false));
		}
	}

	private void onDocookie() {
		SessionManager.getInstance().updateCookie();
	}

	/**
	 * Replaces the default JavaScript alert and confirm handling with native dialogs and hides the
	 * progress dialog once loading passes 10 percent.
	 */
	public class BrowserChromeClient extends WebViewEx.WebChromeClientEx {

		BrowserChromeClient() {
			super();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The dialog cannot be cancelled, so only its button listener can act on the JsResult
			// that the page is waiting for.
			new AlertDialog.Builder(getContext()).setTitle(R.string.revise_notice)
					.setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
                    .setCancelable(false).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Both buttons hand the JsResult to their listeners; the dialog cannot be cancelled,
            // so one button must be pressed.
            new AlertDialog.Builder(getContext()).setTitle(R.string.revise_notice)
                    .setMessage(message).setPositiveButton(getResources().getString(R.string.button_ok), new JsConfirmOkListener(this, result))
                    .setNegativeButton(getResources().getString(R.string.button_cancel), new JsConfirmCancelListener(this, result))
                    .setCancelable(false).create().show();
            return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			// Only takes effect after onPageStarted has set canDismissProgress to false, so
			// loading progress alone does not close a dialog opened elsewhere.
			if (!canDismissProgress && progress > 10) {
				dismissProgressBar();
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			if (uploadCallbackHolder == null) {
				uploadCallbackHolder = new UploadCallbackHolder();
			}
			// Any earlier callback still held gets null, which ends that earlier request before
			// the new one replaces it.
			if (uploadCallbackHolder.getFilePathCallback() != null) {
				uploadCallbackHolder.getFilePathCallback().onReceiveValue(null);
			}
            uploadCallbackHolder.setFilePathCallback(filePathCallback);
			// Only the array-based callback exists in this path, so the single-Uri slot is passed
			// as null.
			showFileChooserDialog(null, filePathCallback);
			return true;
		}
	}

	protected final void showFileChooserDialog(
			ValueCallback<Uri> filePathCallback,
			ValueCallback<Uri[]> filePathCallback5) {
		// When the device check fails, no dialog appears and the stored callback is left
		// unanswered.
		if (DeviceCheckUtil.isAvailable()) {
			// Item 0 is the camera and item 1 is the photo album; FileChooserItemListener receives
			// the chosen index.
			String[] items = {"相机拍照", "手机相册"};
			String dialogTitle = getContext().getResources().getString(R.string.dailog_title);;
			String btnCancel = getContext().getResources().getString(R.string.dailog_btn_cancel);

			new AlertDialog.Builder(getContext())
					.setTitle(dialogTitle)
					.setItems(items, new FileChooserItemListener(this))
					.setOnCancelListener(new FileChooserDismissListener(this, filePathCallback, filePathCallback5))
					.setNegativeButton(btnCancel, new FileChooserCancelListener(this, filePathCallback, filePathCallback5))
					.show();
		}
	}

	public void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The file is named by the current time in milliseconds under getFilePath, for example
		// ".../hexin/browser/<millis>.jpg".
		String filePath = getFilePath() + System.currentTimeMillis() + ".jpg";
		File picFile = new File(filePath);
		if (!picFile.exists()) { // 创建文件目录
			picFile.getParentFile().mkdirs();
		} else {
			if (picFile.exists())
				picFile.delete();
		}
		Uri imageFileUri = Uri.fromFile(picFile);
		// The path and URI must be stored before clearUploadCallback hands the holder to
		// RequestSender and clears the field.
		uploadCallbackHolder.setFilePath(filePath);
        uploadCallbackHolder.setFileUri(imageFileUri);
        clearUploadCallback();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		// Request code 3 marks a camera result, and the gallery uses 4; the activity's result
		// handling tells the two apart by these codes.
		RequestSender.getComponentRegistry().getActivity().startActivityForResult(intent, 3);
	}

	public String getFilePath() {
		String filePath = "";
		File file = StringUtils.getStorageDirectory();
		// The trailing slash lets callers append a file name directly.
		filePath = file.getAbsolutePath() + "/hexin/browser/";
		return filePath;
	}

		/**
        * chooser photo from gallery
        *
        * @param filePath top real file path
        */
       public void launchGalleryChooser(String filePath) {
            // Stores the path first, then starts the chooser with request code 4, and only after
            // that hands off the upload holder.
            StringUtils.saveFilePath(filePath);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, null);
            RequestSender.getComponentRegistry().getActivity().startActivityForResult(chooser, 4);
            clearUploadCallback();
        }

	/**
	 * Hands the holder to RequestSender, where the activity result can reach it, then sets the
	 * field to null; a later onShowFileChooser creates a new holder.
	 */
	private void clearUploadCallback() {
		RequestSender.setUploadCallbackHolder(uploadCallbackHolder);
        Logger.info("Browser", "i have set!");
        uploadCallbackHolder = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// result starts as true, so a back press handled here is consumed, and an exception thrown
		// by the superclass also reports true.
		boolean result = true;

		// All four conditions must hold for the back key to navigate inside the page; otherwise
		// the key goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && goBackEnable && isNeedShowProgressbar && canGoBack()) {
			goBack();
		} else {
			try {
				result = super.onKeyDown(keyCode, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The list is static and shared by every Browser instance. It is created on first use, a null
	 * listener is ignored, and duplicates are added again.
	 */
	public void addCookieUpdatedListener(CookieUpdateListener listener) {
		if (listener != null) {
			if (cookieUpdateListeners == null) {
				cookieUpdateListeners = new ArrayList<CookieUpdateListener>();
			}
			cookieUpdateListeners.add(listener);
		}
	}

	public void removeCookieUpdatedListener(CookieUpdateListener listener) {
		if (listener != null) {
			if (cookieUpdateListeners != null) {
				cookieUpdateListeners.remove(listener);
			}
		}
	}

	
	/**
	 * Routes every navigation through UrlChecker, drives the progress dialog and the URL counting,
	 * and runs pending page callbacks after each load.
	 */
	@Instrumented
	class BrowserWebViewClient extends WebViewEx.WebViewClientEx implements UrlChecker.UrlLoadListener {

		public BrowserWebViewClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("Browser", "shouldOverrideUrlLoading==>url" + url);
			// The context is cast to Activity, so this view must live in an Activity. Returning
			// true means the web view never loads the URL itself; UrlChecker decides.
			urlRedirectHandler.handleUrl(view, url, Browser.this, this, (Activity) getContext(), handler, true);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.debug("Browser", "Browser_onPageStarted:" + url);
			if (isNeedShowProgressbar) {
				countUrl(url, REDIRECT_WHAT);
				Logger.info("onPageStarted ", "url = " + url);
				// The dialog appears only if the view is visible on screen, but the REDIRECT_WHAT
				// count is sent either way.
				if (view.isShown()) {
					showProgressBar();
					canDismissProgress = false;
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The title listeners are notified before the dialog closes and before the pending
			// script callbacks run.
			if (pageTitleLoadListener != null) {
				pageTitleLoadListener.onTitleLoad(getTitle());
			}
			Logger.debug("Browser", "Browser_onPageFinished:" + url);
			updateCustomTitle(url);
			if (loadFinishedListener != null) {
				loadFinishedListener.onLoadFinished(getPageTitle());
			}
			dismissProgressBar();
			showDownloadButton();
			// Each pending callback is called once with argument 1, and its flag is then cleared
			// so the next page finish does not repeat it.
			if (urlRedirectHandler.isFirstCallbackPending()) {
                if (!(Browser.this instanceof WebView)) {
                    loadUrl("javascript:" + urlRedirectHandler.getFirstCallbackName() + "(1)");
                } else {
                    WebviewInstrumentation.loadUrl((WebView) Browser.this, "javascript:" + urlRedirectHandler.getFirstCallbackName() + "(1)");
                }
				urlRedirectHandler.setFirstCallbackPending(false);
			}
			if (urlRedirectHandler.isSecondCallbackPending()) {
                if (!(Browser.this instanceof WebView)) {
                    loadUrl("javascript:" + urlRedirectHandler.getSecondCallbackName() + "(1)");
                } else {
                    WebviewInstrumentation.loadUrl((WebView) Browser.this, "javascript:" + urlRedirectHandler.getSecondCallbackName() + "(1)");
                }
				urlRedirectHandler.setSecondCallbackPending(false);
			}
			// The count is delayed by 500 ms. If another page starts within that time,
			// REDIRECT_WHAT removes it: A finishing at 0 ms queues a count for 500 ms, and B
			// starting at 200 ms drops it.
			countUrl(url, REDIRECT_COUNT_WHAT);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.debug("Browser", "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl + ",description="
					+ description);
			// The range from ERROR_TOO_MANY_REQUESTS (-15) to ERROR_UNKNOWN (-1) covers every
			// WebViewClient error constant.
			if (errorCode >= WebViewClient.ERROR_TOO_MANY_REQUESTS && errorCode <= WebViewClient.ERROR_UNKNOWN) {
				// customerUrl is replaced by the error page, so later calls to getCustomerUrl
				// return that page.
				customerUrl = getResources().getString(R.string.webview_requesterror_url);
                if (!(Browser.this instanceof WebView)) {
                    Browser.this.loadUrl(customerUrl);
                } else {
                    WebviewInstrumentation.loadUrl((WebView) Browser.this, customerUrl);
                }
				if (getFailedToLoadUrlListener() != null) {
					failedToLoadUrlListener.setFinishLoadADURL(false);
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
			// Cancelling the handler stops the load of the page that raised the SSL error.
			sslErrorHandler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.debug("Browser", "onLoadResource==>url" + url);
			// If UrlChecker returns true it has handled the resource, and the default handling is
			// skipped.
			if (!urlRedirectHandler.interceptResource(view, view.getContext(), url, this)) {
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onCommand(String command, String[] params, Context context) {
			handleJsCommand(command, params, context);
		}
	}

	/**
	 * Overrides onReceivedSslError with the same cancel call, so its SSL behavior matches its
	 * parent.
	 */
	public class SslIgnoringWebViewClient extends BrowserWebViewClient {

		public SslIgnoringWebViewClient() {
			super();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
			sslErrorHandler.cancel();
		}
	}

	@Override
	public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
		// Only the URL is passed on; the user agent, disposition, MIME type and length are
		// dropped.
		urlRedirectHandler.download(url, "", "", getContext());
	}

	/**
	 * Makes the script interfaces added to the view (addJavascriptInterface) known to the page it
	 * shows now. The system's web view hands them to every page it loads from then on, so the page
	 * already has them and there is nothing to inject.
	 */
	public void injectJavascriptInterfaces(WebView view) {
	}

	/**
	 * 从界面中获取webView的title
	 */
	public String getPageTitle() {
		return getTitle();
	}

	/**
	 * 获取返回到之前缓存的url的步数 使url倒序排列，获取其包含在webview的backforwardlist中的索引值
	 */
	protected int getGoBackStep() {
		// Returns a negative step or 0. For example, with history [A,B,C] and back list [A,B,C] at
		// index 2, C is popped and B is the target; index 2 gives step -1 and index 1 matches, so
		// the result is -1. A match at the current index, no match at all, or fewer than two
		// history entries all give 0.
		int step = 0;
		if (urlHistory != null && urlHistory.size() > 1) {
			urlHistory.pop(); // 除去最新的一个
			String lastLoadUrl = urlHistory.pop(); // 获取最新的一个
			WebBackForwardList webBackForwardList = copyBackForwardList();
			for (int i = webBackForwardList.getCurrentIndex(); i >= 0; i--) {
				if (TextUtils.equals(webBackForwardList.getItemAtIndex(i).getUrl(), lastLoadUrl)) {
					// 匹配到最后一个使用过的条目
					return step;
				}
				step--;
			}
		}

		return 0;
	}

	@Override
	public boolean onBackAction() {
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		// A step of 0 is treated as an empty back stack. A step larger than the current index does
		// nothing. Any other step goes back that many entries.
		if (canGoBack()) {
			int step = getGoBackStep();
			if (step == 0) {
				handleBackStackEmpty();
			} else if (Math.abs(step) > copyBackForwardList().getCurrentIndex()) {

			} else {
				goBackOrForward(step);
			}
		} else {
			handleBackStackEmpty();
		}
	}

	private void handleBackStackEmpty() {
		// The listener, when set, replaces the default BrowserBackEvent(1).
		if (backStackClearListener == null) {
			RequestSender.execute(new BrowserBackEvent(1));
		} else {
			backStackClearListener.onBackStackEmpty();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Reacts only to "news_font_size" and reads it with default 1; errors are printed and
		// swallowed.
		if (key.equals("news_font_size")) {
			try {
				this.applyTextSize(getSettings(), prefs.getInt("news_font_size", 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public FailedToLoadUrlListener getFailedToLoadUrlListener() {
		return failedToLoadUrlListener;
	}

	public void setFailedToLoadUrlListener(FailedToLoadUrlListener listener) {
		this.failedToLoadUrlListener = listener;
	}

	interface CustomTitleViewListener {
		public void updateCustomTitleView(String url);

	}

	public void setSynchCustomTitleViewListener(CustomTitleViewListener listener) {
		this.synchCustomTitleViewListener = listener;
	}

	public CustomTitleViewListener getSynchCustomTitleViewListener() {
		return synchCustomTitleViewListener;
	}

	public interface FailedToLoadUrlListener {
		public void setFinishLoadADURL(boolean isFinished);
	}

	@Override
	public WebSettings getSettings() {
		// Returns null instead of throwing when the superclass fails, so callers must check for
		// null.
		WebSettings ws = null;
		try {
			ws = super.getSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ws;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		// The flag is set after the superclass teardown, so code that runs during that teardown
		// still sees false.
		super.destroy();
		destroyed = true;
	}

	/**
	 * 统计网址
	 */
	public void countUrl(String url, int redirectCount) {
		// Null or empty URLs are ignored. A what code other than the two constants obtains a
		// message that is never sent.
		if (url == null || "".equals(url)) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = url;
		msg.what = redirectCount;

		if (msg.what == REDIRECT_WHAT) {
			// A new page start removes any pending delayed count, so only a page that stays for
			// 500 ms gets its REDIRECT_COUNT_WHAT message.
			handler.removeMessages(REDIRECT_COUNT_WHAT);
			handler.sendMessage(msg);
		} else if (msg.what == REDIRECT_COUNT_WHAT) {
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void notifyPaySuccess() {
		// Loads the zone index page, whose URL is taken from resources.
		String url = getResources().getString(R.string.zone_url_index);
        if (!(Browser.this instanceof WebView)) {
            this.loadUrl(url);
        } else {
            WebviewInstrumentation.loadUrl((WebView) this, url);
        }
	}

}
