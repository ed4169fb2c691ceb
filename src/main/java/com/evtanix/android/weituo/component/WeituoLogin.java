/*
 * Drives a sign-in form for a trade account that is built as a custom RelativeLayout. It offers an
 * account picker, a branch (yyb) picker, password and code fields, and a locally generated check
 * code, then sends the login as a byte request. Replies arrive through receive() or
 * parseRuntimeParam. handleDataResult fills the pickers and chooses which password rows show,
 * while handleStructResult and handleLoginSuccess mark the runtime state as logged in and route to
 * the page an earlier runtime param queued. View updates from replies are posted to this view or
 * sent to LoginHandler, and a 20-second timer covers each login send. The onForeground,
 * onBackground and onRemove hooks restore saved fields, clear pending routes and stop timers and
 * executors.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.v14.SystemSettingLoginLength;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.optimize.AccountFocusListener;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.AccountPopupDismissListener;
import com.evtanix.optimize.ArrowDismissListener;
import com.evtanix.optimize.ArrowResetDismissListener;
import com.evtanix.optimize.AuthPageLauncher;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.BindPhoneResult;
import com.evtanix.optimize.CallServiceClickListener;
import com.evtanix.optimize.ClickEventParam;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.CloseMenuClickListener;
import com.evtanix.optimize.ColorUtil;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.CurveLog;
import com.evtanix.optimize.CurveRequestCallback;
import com.evtanix.optimize.DelayedLoginTask;
import com.evtanix.optimize.DeleteAccountClickListener;
import com.evtanix.optimize.DismissPopupClickListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.ExceptionReporter;
import com.evtanix.optimize.FrameInfo;
import com.evtanix.optimize.HexinKeyboard;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyboardActionListener;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.LoginNoticeRunnable;
import com.evtanix.optimize.LoginStateListener;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.MessageToast;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.OnPopupDismissListener;
import com.evtanix.optimize.OpenAccountCallback;
import com.evtanix.optimize.OpenAccountClickListener;
import com.evtanix.optimize.OpenAccountManager;
import com.evtanix.optimize.OpenPageClickListener;
import com.evtanix.optimize.OpenPendingPageRunnable;
import com.evtanix.optimize.PageJumpConfig;
import com.evtanix.optimize.PageLifecycle;
import com.evtanix.optimize.PageRouter;
import com.evtanix.optimize.PassTypeTouchListener;
import com.evtanix.optimize.PhoneVerifyManager;
import com.evtanix.optimize.PicCodeManager;
import com.evtanix.optimize.PostUpdateTouchListener;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RefreshTimerTask;
import com.evtanix.optimize.ReloadRequestRunnable;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RestartDialogRunnable;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RuntimeDataManager;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ScrollHeightProvider;
import com.evtanix.optimize.SelectTimeoutClickListener;
import com.evtanix.optimize.SendLoginRequestWithTokenRunnable;
import com.evtanix.optimize.SetAccountListsRunnable;
import com.evtanix.optimize.SetSavedAccountsAltRunnable;
import com.evtanix.optimize.SetSavedAccountsRunnable;
import com.evtanix.optimize.ShowAuthErrorRunnable;
import com.evtanix.optimize.ShowBindMobileDialogRunnable;
import com.evtanix.optimize.ShowCodeErrorRunnable;
import com.evtanix.optimize.ShowDialogRunnable;
import com.evtanix.optimize.ShowEmptyAuthNoticeRunnable;
import com.evtanix.optimize.ShowEmptyPassTypeNoticeRunnable;
import com.evtanix.optimize.ShowGoWeituoHostDialogRunnable;
import com.evtanix.optimize.ShowNoticeDialogRunnable;
import com.evtanix.optimize.ShowPasswordTypeRunnable;
import com.evtanix.optimize.ShowPicCodeErrorRunnable;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.TabBarVisibilityHandler;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtil;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.TitleStructProvider;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.UserManager;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.optimize.WeituoAccountInfo;
import com.evtanix.optimize.WeituoInfoManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens to its own child views for clicks, touches, switch changes and spinner picks, and takes
 * page lifecycle calls, runtime params and network replies through the interfaces it implements,
 * so most entry points below are callbacks rather than calls made from this class.
 */
public class WeituoLogin extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener,
		HXSwitchButton.OnChangedListener, HexinSpinnerExpandView.OnSpinnerItemClickListener, ThemeListener,
		PageLifecycle, TitleStructProvider, ComponentContainerListener,
		CurveRequestCallback, NetworkClient {

	/**
	 * Five low bits, 0b11111. saveAlertValue starts at this value, and onChanged shows the
	 * save-account alert only while all five bits are still set. onForeground, onItemClick and the
	 * SWITCH_YYB_STATUS message each clear a different bit, so a switch set by code right after
	 * those calls shows no alert.
	 */
	public static final int SAVE_ACCOUNT_ALERT_VALUE = 31;
	/**
	 * Static, so every instance shares the context stored by the most recent initViews. The
	 * adapters, list views and keyboard build their views from it.
	 */
	private static Context appContext;
	/**
	 * Static bottom from the previous onLayout, shared by all instances, so a new instance
	 * compares its first layout against the last one any instance saw.
	 */
	private static int lastLayoutHeight = 0;
	/**
	 * Changed only through setTabBarShown. While true, onLayout subtracts the tab bar height from
	 * the bottom before it compares.
	 */
	private static boolean tabBarShown = false;
	/**
	 * One timer thread shared by every instance. scheduleDelayedTask queues a DelayedLoginTask on
	 * it after a login success or an emergency login when brokerId is "166".
	 */
	private static final Timer netTimer = new Timer("timer_AppNetOperationManager");

	private ImageView passTypeImage;
	private EditText passTypeEdit;
	private TextView passTypeAuthenticode;
	/**
	 * Parallel resource arrays: entry i of passTypeIds is the type given to updatePassTypeView,
	 * and entry i of passTypeNames is its label in the word-style list.
	 */
	private int[] passTypeIds;
	private String[] passTypeNames;
	private ImageView picYzmImage;
	private RelativeLayout wordStyleLayout;
	private RelativeLayout wordStyleButton;
	private TextView wordStyleView;
	private ImageView wordStyleArrow;
	private PopupWindow wordStylePopup;
	private PassTypeAdapter passTypeAdapter;
	private ListView passTypeList;
	private RelativeLayout yybLayout;
	private RelativeLayout yybButton;
	private TextView yybView;
	private ImageView yybArrow;
	private Button gainMessageButton;
	private RelativeLayout accountTypeLayout;
	public EditText accountEdit;
	private Dialog loginDialog;
	/**
	 * Reset and then set from control 36642 in each handleDataResult. It picks request id 70034
	 * over 70024 in sendLoginRequest, decides between finishLoginDirectly and handleEmergencyLogin
	 * on a row count of -1, and changes how error 3053 is handled.
	 */
	private boolean authenticodeNeeded;
	private EditText authenticodeEdit;
	private TextView authenticodeView;
	private TextView titleInfoView;
	private PhoneVerifyManager netStatusHelper;
	/**
	 * Filled only when brokerId is "33", from control 36657, one trimmed entry per line.
	 */
	private String[] yybCodes;
	private int ptjyEqualsYybFlag;
	private FrameInfo runtimeParam;
	private boolean specialGotoFlag;
	private HexinKeyboard keyboardHelper;
	private ScrollView scrollFrame;
	/**
	 * Allows one SWITCH_YYB_STATUS message per foreground from handleDataResult. handleDataResult
	 * clears it when it sends and onForeground sets it back.
	 */
	private boolean canRequestYyb;
	private RelativeLayout accountTypeButton;
	private TextView accountTypeView;
	private ImageView accountTypeArrow;
	private PopupWindow accountPopup;
	private AccountListAdapter accountAdapter;
	private ListView accountList;
	private WeituoInfoManager weituoInfoManager;
	private boolean viewsInitialized;
	private LoginHandler loginHandler;
	/**
	 * loginTimer is created on the first send and reused. loginTimerTask holds the armed 20-second
	 * timeout, or null when none is pending.
	 */
	private Timer loginTimer;
	private TimerTask loginTimerTask;
	private String clearingTipTitle;
	/**
	 * Exact account length that validateLoginInputs requires, read from config; 0 turns the length
	 * check off.
	 */
	private int accountLength;
	private TextView keepOnlineView;
	private TextView loginProblemView;
	private TextView keepOnlineTimeView;
	private HXSwitchButton dynamicPassCheckBox;
	protected ImageButton accountMenuButton;
	protected LoginStateListener loginStateListener;
	public String brokerId;
	private JumpAppView jumpAppView;
	private Button loginButton;
	private HXSwitchButton accountCheckBox;
	private EditText tradePassEdit;
	private EditText comPassEdit;
	private EditText dynamicPassEdit;
	private HXSwitchButton comPassCheckBox;
	private PopupWindow yybPopup;
	private HexinSpinnerExpandView yybExpandView;
	private TextView openAccountView = null;
	/**
	 * Which kind of code passTypeEdit holds, 0 to 3, set by updatePassTypeView. sendLoginRequest
	 * and sendPassTypeCtrl read it to decide where the typed text goes.
	 */
	private int passTypeIndex = 0;
	private int pendingYybIndex = -1;
	private String[] yybNames = null;
	private int selectedYybIndex = 0;
	private String[] accountNames = null;
	private String[] accountTypeNames = null;
	private int accountIndex = 0;
	/**
	 * While true, error 3053 and the pendingBackFlag path after a login success skip the restart
	 * dialog.
	 */
	public boolean pendingCheckFlag = false;
	/**
	 * Set by error 3053 when no check code is needed. The next login success consumes it instead
	 * of routing to a page.
	 */
	protected boolean pendingBackFlag = false;
	private boolean ignoreYybFlag = true;
	private final String noticeTitle;
	/**
	 * Set by runtime param type 38. On the next success the default route prepares page 2250 with
	 * the page-jump config marked as coming from login.
	 */
	protected boolean redirectFlag;
	/**
	 * True unless config weituo_login_to_user_login is 10000. While true, the app user must pass
	 * handleLoginCheck before a trade login, and request() counts calls and may query phone
	 * binding.
	 */
	private boolean firstLoginFlow;
	/**
	 * False when config weituo_login_to_user_login_next is 10000. It stops onForeground from
	 * checking the app user and makes touches count toward requestCount.
	 */
	private boolean shouldCheckLogin;
	/**
	 * Counts request() calls in the first-login flow and touches when shouldCheckLogin is off. Its
	 * parity decides the visitor-mode branch in request().
	 */
	private int requestCount;
	/**
	 * When set, for example by runtime code 2021 or brokerId "552", the next sendMobileRequest
	 * takes the reload path and clears it.
	 */
	public boolean reloadFlag;
	/**
	 * Read by onLayout: while true a shrink sends message 0, and while false a return to the first
	 * height sends message 1.
	 */
	private boolean autoRequestFlag;
	/**
	 * Bottom seen by the first onLayout of this instance, kept as the no-keyboard reference.
	 */
	private int cachedLayoutHeight;
	protected boolean queryBindPhoneFlag;
	private String openAccountPassword;
	private int currentSelected;
	/**
	 * Tracks whether the check-code row is visible. validateLoginInputs compares the typed code
	 * only while it is true.
	 */
	private boolean authenticodeShown;
	/**
	 * Config is_phone_num_verify. 10000 enables the phone check gate in handleClick and
	 * onForeground.
	 */
	private int isPhoneVerify;
	/**
	 * Delay and unit used by gotoVerifyPhoneNum, one second by default.
	 */
	private long phoneVerifyDelay;
	private TimeUnit phoneVerifyUnit;
	private ScheduledExecutorService phoneVerifyExecutor;
	/**
	 * Page id from runtime param type 41. The success path routes to 2075 only when it equals
	 * "2075" and is_guojin is 10000.
	 */
	protected String pendingPageId;
	/**
	 * Frame id from an Integer runtime param of type 5. It is reset on every non-null runtime
	 * param and consumed by the default route after success.
	 */
	public int directGotoFrameId;
	/**
	 * Each pendingCode flag is set by the matching Integer runtime param and consumed by
	 * handleLoginSuccess, which routes to that page after the next successful login.
	 */
	protected boolean pendingCode2702;
	protected boolean pendingCode3200;
	private boolean pendingGotoFlag;
	protected boolean pendingCode3752;
	protected boolean pendingCode3751;
	protected boolean pendingCode3423;
	/**
	 * Set by runtime code 3706. It has the highest priority after success and launches the auth
	 * page with the stored login account and time.
	 */
	private boolean pendingAuthFlag;
	/**
	 * pendingRuntimeParam is the target that PageRouter builds when pendingGotoFlag is consumed.
	 * pendingGotoParam is attached to the default packet after success.
	 */
	private RuntimeParam pendingRuntimeParam;
	private RuntimeParam pendingGotoParam;
	/**
	 * Key-value pairs sent with each login click report and cleared right after the report.
	 */
	private HashMap<String, String> weituoLogDatas;
	/**
	 * True when config weituo_login_alert_save_account is 10000. It enables the save-account alert
	 * and changes how the save switch is preset.
	 */
	private boolean saveAccountAlert;
	private int saveAlertValue;
	private int errorCount;
	/**
	 * A TabBarVisibilityHandler that receives message 0 when onLayout sees the layout shrink and
	 * message 1 when the layout returns to its first height.
	 */
	Handler uiHandler;
	/**
	 * Guards the branch-switch request in onItemClick and is set back to true after each pick.
	 */
	private boolean ignoreYybSwitch;

	/**
	 * Static pass-throughs from here down to the constructor give code outside this class access
	 * to private fields and methods. Each takes the instance as its first argument, and the
	 * setters return the value they stored.
	 */
	public static void callSendAccountRefreshMessage(WeituoLogin login) {
		login.sendAccountRefreshMessage();
	}

	public static String[] getYybNames(WeituoLogin login) {
		return login.yybNames;
	}

	public static WeituoInfoManager getWeituoInfoManager(WeituoLogin login) {
		return login.weituoInfoManager;
	}

	public static int getSaveAlertValue(WeituoLogin login) {
		return login.saveAlertValue;
	}

	public static void callFillSavedAccountFields(WeituoLogin login) {
		login.fillSavedAccountFields();
	}

	public static TextView getAccountTypeView(WeituoLogin login) {
		return login.accountTypeView;
	}

	public static String[] getAccountNames(WeituoLogin login) {
		return login.accountNames;
	}

	public static int getAccountIndex(WeituoLogin login) {
		return login.accountIndex;
	}

	public static String[] getAccountTypeNames(WeituoLogin login) {
		return login.accountTypeNames;
	}

	public static PopupWindow getYybPopup(WeituoLogin login) {
		return login.yybPopup;
	}

	public static TextView getKeepOnlineTimeView(WeituoLogin login) {
		return login.keepOnlineTimeView;
	}

	public static ImageView getWordStyleArrow(WeituoLogin login) {
		return login.wordStyleArrow;
	}

	public static PopupWindow getAccountPopup(WeituoLogin login) {
		return login.accountPopup;
	}

	public static HXSwitchButton getComPassCheckBox(WeituoLogin login) {
		return login.comPassCheckBox;
	}

	public static AccountListAdapter getAccountAdapter(WeituoLogin login) {
		return login.accountAdapter;
	}

	public static int[] getPassTypeIds(WeituoLogin login) {
		return login.passTypeIds;
	}

	public static int getPendingYybIndex(WeituoLogin login) {
		return login.pendingYybIndex;
	}

	public static PopupWindow getWordStylePopup(WeituoLogin login) {
		return login.wordStylePopup;
	}

	public static TextView getWordStyleView(WeituoLogin login) {
		return login.wordStyleView;
	}

	public static int setPassTypeIndex(WeituoLogin login, int index) {
		login.passTypeIndex = index;
		return index;
	}

	public static int callScrollContent(WeituoLogin login, int scrollHeight, boolean fromUser) {
		return login.scrollContent(scrollHeight, fromUser);
	}

	public static Dialog setLoginDialog(WeituoLogin login, Dialog dialog) {
		login.loginDialog = dialog;
		return dialog;
	}

	public static Dialog callCreateLoginDialog(WeituoLogin login, Context context) {
		return login.createLoginDialog(context);
	}

	public static boolean callIsValidInput(WeituoLogin login, String value) {
		return login.isValidInput(value);
	}

	public static boolean setIgnoreYybFlag(WeituoLogin login, boolean flag) {
		login.ignoreYybFlag = flag;
		return flag;
	}

	public static boolean setTabBarShown(boolean shown) {
		WeituoLogin.tabBarShown = shown;
		return shown;
	}

	public static String[] getYybCodes(WeituoLogin login) {
		return login.yybCodes;
	}

	public static String[] setYybNames(WeituoLogin login, String[] names) {
		login.yybNames = names;
		return names;
	}

	public static int getSelectedYybIndex(WeituoLogin login) {
		return login.selectedYybIndex;
	}

	public static int setSelectedYybIndex(WeituoLogin login, int index) {
		login.selectedYybIndex = index;
		return index;
	}

	public static boolean setAutoRequestFlag(WeituoLogin login, boolean flag) {
		login.autoRequestFlag = flag;
		return flag;
	}

	public static String[] setAccountNames(WeituoLogin login, String[] names) {
		login.accountNames = names;
		return names;
	}

	public static int setSaveAlertValue(WeituoLogin login, int value) {
		login.saveAlertValue = value;
		return value;
	}

	public static EditText getPassTypeEdit(WeituoLogin login) {
		return login.passTypeEdit;
	}

	public static String[] setAccountTypeNames(WeituoLogin login, String[] names) {
		login.accountTypeNames = names;
		return names;
	}

	public static int setAccountIndex(WeituoLogin login, int index) {
		login.accountIndex = index;
		return index;
	}

	public static ImageView getPassTypeImage(WeituoLogin login) {
		return login.passTypeImage;
	}

	public static ImageView getYybArrow(WeituoLogin login) {
		return login.yybArrow;
	}

	public static void callUpdatePassTypeView(WeituoLogin login, int passType) {
		login.updatePassTypeView(passType);
	}

	public static int setPendingYybIndex(WeituoLogin login, int index) {
		login.pendingYybIndex = index;
		return index;
	}

	/**
	 * Null until some instance has run initViews.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	public static void callGetNewAuthentiCode(WeituoLogin login) {
		login.getNewAuthentiCode();
	}

	public static boolean isAuthenticodeNeeded(WeituoLogin login) {
		return login.authenticodeNeeded;
	}

	public static boolean isIgnoreYybFlag(WeituoLogin login) {
		return login.ignoreYybFlag;
	}

	public static void callSendClearingTip(WeituoLogin login) {
		login.sendClearingTip();
	}

	public static void callResetLoginFlags(WeituoLogin login) {
		login.resetLoginFlags();
	}

	public static int callGetAccountEditLayoutTopPixel(WeituoLogin login) {
		return login.getAccountEditLayoutTopPixel();
	}

	public static ScrollView getScrollFrame(WeituoLogin login) {
		return login.scrollFrame;
	}

	public static int callGetScrollHeightWhenShowKeyboard(WeituoLogin login) {
		return login.getScrollHeightWhenShowKeyboard();
	}

	public static EditText getComPassEdit(WeituoLogin login) {
		return login.comPassEdit;
	}

	public static EditText getTradePassEdit(WeituoLogin login) {
		return login.tradePassEdit;
	}

	public static EditText getDynamicPassEdit(WeituoLogin login) {
		return login.dynamicPassEdit;
	}

	public static EditText getAuthenticodeEdit(WeituoLogin login) {
		return login.authenticodeEdit;
	}

	public static void callDismissLoginDialog(WeituoLogin login) {
		login.dismissLoginDialog();
	}

	public static Dialog getLoginDialog(WeituoLogin login) {
		return login.loginDialog;
	}

	public static String getClearingTipTitle(WeituoLogin login) {
		return login.clearingTipTitle;
	}

	public static boolean callShouldShowClearingTip(WeituoLogin login) {
		return login.shouldShowClearingTip();
	}

	public static void callSaveClearingTipDate(WeituoLogin login) {
		login.saveClearingTipDate();
	}

	/**
	 * Pre-increments, so the first call on a fresh count returns 1.
	 */
	public static int incrementErrorCount(WeituoLogin login) {
		return ++login.errorCount;
	}

	public static int getErrorCount(WeituoLogin login) {
		return login.errorCount;
	}

	public static void callShowAuthenticode(WeituoLogin login) {
		login.showAuthenticode();
	}

	public static TextView getYybView(WeituoLogin login) {
		return login.yybView;
	}

	/**
	 * Sets the defaults that every instance starts from. Views are looked up later in initViews,
	 * after inflation.
	 */
	public WeituoLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		noticeTitle = "公告";
		redirectFlag = false;
		firstLoginFlow = true;
		shouldCheckLogin = true;
		requestCount = 0;
		reloadFlag = false;
		autoRequestFlag = true;
		cachedLayoutHeight = 0;
		queryBindPhoneFlag = false;
		openAccountPassword = null;
		currentSelected = 0;
		authenticodeShown = false;
		isPhoneVerify = 0;
		phoneVerifyDelay = 1L;
		phoneVerifyUnit = TimeUnit.SECONDS;
		phoneVerifyExecutor = null;
		pendingPageId = null;
		directGotoFrameId = 0;
		pendingCode2702 = false;
		pendingCode3200 = false;
		pendingGotoFlag = false;
		pendingCode3752 = false;
		pendingCode3751 = false;
		pendingCode3423 = false;
		pendingAuthFlag = false;
		pendingRuntimeParam = null;
		pendingGotoParam = null;
		weituoLogDatas = new HashMap<>();
		saveAccountAlert = false;
		// Starts with all five alert bits set, so the first check of the save switch can show the
		// alert.
		saveAlertValue = SAVE_ACCOUNT_ALERT_VALUE;
		errorCount = 0;
		// Bound to this instance so it can change tab bar visibility when onLayout detects the
		// soft keyboard.
		uiHandler = new TabBarVisibilityHandler(this);
		ignoreYybSwitch = true;
	}

	public LoginStateListener getOnXNLoginStateChangedListener() {
		return this.loginStateListener;
	}

	public void setOnLoginStateChangedListener(LoginStateListener listener) {
		loginStateListener = listener;
	}

	public WeituoLogin(Context context) {
		// Passes null attributes, so only the code defaults above apply.
		this(context, null);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		clearAllFocus();
	}

	private void initViews() {
		// The body runs only while viewsInitialized is false.
		if (!viewsInitialized) {
			// In this class a config value of 10000 switches a feature on; 0 is the default for an
			// absent key.
			if (10000 == RequestCenter.getFunctionConfig().getIntValue("weituo_login_alert_save_account", 0)) {
				saveAccountAlert = true;
			}
			// A Handler made with no looper argument binds to the thread running initViews, so
			// LoginHandler messages run on that thread.
			loginHandler = new LoginHandler();
			appContext = getContext();
			this.isPhoneVerify = RequestCenter.getFunctionConfig().getIntValue("is_phone_num_verify", 0);
			netStatusHelper = new PhoneVerifyManager(appContext);
			weituoInfoManager = WeituoInfoManager.getInstance(getContext());
			// Works out an underline offset for the first tab from screen width and font size.
			setLinePosition(currentSelected);
			scrollFrame = (ScrollView) this.findViewById(R.id.scrollViewFrame);
			scrollFrame.setOnTouchListener(this);
			loginButton = (Button) findViewById(R.id.weituo_btn_login);
			loginButton.setOnClickListener(this);
			loginButton.setOnTouchListener(this);
			accountEdit = (EditText) findViewById(R.id.weituo_edit_account);
			accountEdit.setOnClickListener(this);
			accountEdit.setOnTouchListener(this);
			// AccountFocusListener receives this instance so it can reach the form state.
			accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
			accountCheckBox = (HXSwitchButton) findViewById(R.id.weituo_cb_account);
			accountCheckBox.setOnChangedListener(this);
			tradePassEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
			tradePassEdit.setOnClickListener(this);
			tradePassEdit.setOnTouchListener(this);
			comPassEdit = (EditText) findViewById(R.id.weituo_edit_com_password);
			comPassEdit.setOnClickListener(this);
			comPassEdit.setOnTouchListener(this);
			comPassCheckBox = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);
			comPassCheckBox.setOnChangedListener(this);

			passTypeEdit = (EditText) findViewById(R.id.change_pass_type_et);
			passTypeImage = (ImageView) findViewById(R.id.change_pass_type_image);
			passTypeAuthenticode = (TextView) this.findViewById(R.id.change_pass_type_authenticode);
			// The pass-type check code view is optional in some layouts, so it is null-checked
			// here and the other optional views below get the same guard.
			if (passTypeAuthenticode != null)
				passTypeAuthenticode.setOnClickListener(this);
			passTypeIds = this.getContext().getResources().getIntArray(R.array.change_pass_type_id);
			passTypeNames = this.getContext().getResources().getStringArray(R.array.change_pass_type);

			picYzmImage = (ImageView) findViewById(R.id.pic_yzm);
			picYzmImage.setOnClickListener(this);
			yybLayout = (RelativeLayout) findViewById(R.id.weituo_yyb_layout);
			yybButton = (RelativeLayout) findViewById(R.id.yyb_layout);
			yybButton.setOnClickListener(this);
			yybButton.setOnTouchListener(this);
			yybView = (TextView) findViewById(R.id.yyb_view);
			yybArrow = (ImageView) findViewById(R.id.arrow_image);

			wordStyleLayout = (RelativeLayout) findViewById(R.id.weituo_wordstyle_layout);
			wordStyleButton = (RelativeLayout) findViewById(R.id.wordstyle_layout);
			if (wordStyleButton != null) {
				wordStyleButton.setOnClickListener(this);
				wordStyleButton.setOnTouchListener(this);
			}
			wordStyleView = (TextView) findViewById(R.id.wordstyle_view);
			wordStyleArrow = (ImageView) findViewById(R.id.arrow_image1);
			openAccountView = (TextView) this.findViewById(R.id.open_an_account);
			if (openAccountView != null)
				openAccountView.setOnClickListener(this);
			accountTypeLayout = (RelativeLayout) findViewById(R.id.weituo_zhlx_layout);
			accountTypeLayout.setOnTouchListener(this);
			accountTypeButton = (RelativeLayout) findViewById(R.id.zhlx_layout);
			accountTypeButton.setOnClickListener(this);
			accountTypeButton.setOnTouchListener(this);
			accountTypeArrow = (ImageView) findViewById(R.id.arrow_image2);
			accountTypeView = (TextView) findViewById(R.id.weituo_btn_account);
			gainMessageButton = (Button) findViewById(R.id.gain_message_bt);
			gainMessageButton.setOnClickListener(this);

			dynamicPassEdit = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
			dynamicPassEdit.setOnTouchListener(this);
			// With dynamic_token off, the dynamic password row is hidden and emptied, so
			// sendLoginRequest reads an empty dynamic password.
			if (0 == RequestCenter.getFunctionConfig().getIntValue("dynamic_token", 0)) {
				hideDynamicPassLayout();
				dynamicPassEdit.setText("");
			}
			// With communication_pass on, the communication password row is hidden, which also
			// empties comPassEdit.
			if (10000 == RequestCenter.getFunctionConfig().getIntValue("communication_pass", 0)) {
				hideTransactionPassLayout();
			}
			if (10000 == RequestCenter.getFunctionConfig().getIntValue("weituo_login_to_user_login", 0)) {
				firstLoginFlow = false;
			}
			if (10000 == RequestCenter.getFunctionConfig().getIntValue("weituo_login_to_user_login_next", 0)) {
				shouldCheckLogin = false;
			}
			authenticodeEdit = (EditText) findViewById(R.id.weituo_edit_authenticode);
			authenticodeView = (TextView) findViewById(R.id.wt_text_authenticode);
			authenticodeView.setOnClickListener(this);
			errorCount = 0;
			// A value of 10000 shows the check-code row with a fresh code, 0 hides it, and any
			// other value leaves the row as inflated.
			int showAuthenticode = RequestCenter.getFunctionConfig().getIntValue("show_authenticode", 0);
			if (showAuthenticode == 10000) {
				showAuthenticode();
			} else if (showAuthenticode == 0) {
				hideAuthenticode();
			}

			// Selectbox style replaces the separate password, dynamic and check-code rows with the
			// single passTypeEdit. initSelectboxStyle hides those rows, and the first entry of the
			// pass type arrays becomes the starting type and label.
			if (0 == RequestCenter.getFunctionConfig().getIntValue("weituo_login_command_is_selectbox_style", 0)) {
				hideChangePassLayout();
			} else {
				initSelectboxStyle();
				if (passTypeIds.length >= 0) {
					updatePassTypeView(passTypeIds[0]);
					wordStyleView.setText(passTypeNames[0]);
				}
			}
			// Inserts a square account-list button, sized by moni_login_icon_width, before the
			// last child of the account row, with half that size as its right margin; for example,
			// 60 px gives a 60 by 60 button and a 30 px margin.
			View inserView = findViewById(R.id.weituo_layout_account);
			if (inserView != null && inserView instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) inserView;
				accountMenuButton = new ImageButton(getContext());
				float leftPadding = getResources().getDimension(R.dimen.moni_login_icon_width);
				accountMenuButton.setBackgroundResource(R.drawable.weituo_muti_accout_btn);
				LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams((int) leftPadding, (int) leftPadding);
				vl.rightMargin = ((int) leftPadding) / 2;
				accountMenuButton.setOnClickListener(this);
				viewGroup.addView(accountMenuButton, viewGroup.getChildCount() - 1, vl);
			}
			// Registers for events here; onRemove unregisters.
			RequestCenter.getUiManager().getEventCenter().register(this);
			// Sets NEXT as the IME action on the code fields so handleOnImeActionEvent can move
			// focus along the visible rows.
			setEditTextIMEOption(3);

			titleInfoView = (TextView) this.findViewById(R.id.title_info);

			// brokerId is the qsid value from the app config query string. Several branches
			// compare it with fixed ids such as "166", "33" and "552".
			brokerId = new QueryStringParser(UserManager.getInstance().getAppConfig().getParams()).getValue("qsid");

			if ("166".equals(brokerId)) {
				titleInfoView.setVisibility(VISIBLE);
			}
			// ptjyEqualsYybFlag is passed to the account list query, and accountLength feeds the
			// length check in validateLoginInputs.
			ptjyEqualsYybFlag = RequestCenter.getFunctionConfig().getIntValue("ptjy_equals_yyb_account", 0);
			accountLength = RequestCenter.getFunctionConfig().getIntValue("weituo_login_account_length", 0);
			canRequestYyb = true;
			clearingTipTitle = getResources().getString(R.string.weituo_transaction_clearing_tip_title);
			keepOnlineView = (TextView) findViewById(R.id.keep_online);
			keepOnlineTimeView = (TextView) findViewById(R.id.keep_online_time);
			loginProblemView = (TextView) findViewById(R.id.weituo_tv_login_problem);
			keepOnlineView.setOnClickListener(this);
			keepOnlineTimeView.setOnClickListener(this);

			// Reads the saved session timeout, 180 by default. A value above 0 is shown as that
			// many minutes, and anything else is shown with the fixed no-timeout label.
			int timeout = PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout",
					"quitweituo_timeout", 180);
			if (timeout > 0) {
				keepOnlineTimeView.setText(" " + timeout + "分钟 ");
			} else {
				keepOnlineTimeView.setText(" 始终登录 ");
			}
			loginProblemView.setOnClickListener(this);
			dynamicPassCheckBox = (HXSwitchButton) findViewById(R.id.weituo_cb_dynamic_password);
			dynamicPassCheckBox.setOnChangedListener(this);
		}
	}

	/**
	 * Missing in some layouts, so a null row is left alone.
	 */
	private void hideChangePassLayout() {
		LinearLayout c = (LinearLayout) findViewById(R.id.weituo_layout_change_password);
		if (c != null) c.setVisibility(View.GONE);
	}

	private void initSelectboxStyle() {
		// Hides the rows that the single pass-type field stands in for; the hide methods also
		// empty their fields.
		hideTransactionPassLayout();
		hideDynamicPassLayout();
		hideAuthenticode();
	}

	/**
	 * Shows the get-message button only for type 2, then sets the icon, hint and code widgets for
	 * types 0 to 3. An unknown type leaves the icon, hint and index as they were.
	 */
	private void updatePassTypeView(int passType) {

		if (passType == 2) {
			gainMessageButton.setVisibility(View.VISIBLE);
		} else {
			gainMessageButton.setVisibility(View.GONE);
		}
		// While the code field is still hidden, the same type is posted to run later. The branch
		// below runs only when the field is visible now, so passTypeIndex does not change in the
		// hidden case.
		if (passTypeEdit.getVisibility() == View.GONE) {
			post(new ShowPasswordTypeRunnable(this, passType));
		}
		if (passTypeEdit.getVisibility() == View.VISIBLE) {
			int imgBg = -1;
			String hint = null;
			if (passType == 0) {
				imgBg = ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd);
				hint = getResources().getString(R.string.wt_login_tx_pass);
				passTypeAuthenticode.setVisibility(View.GONE);
				picYzmImage.setVisibility(View.GONE);
				passTypeIndex = 0;
			} else if (passType == 1) {

				imgBg = ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
				hint = getResources().getString(R.string.weituo_edit_com_dynamic_password);
				passTypeAuthenticode.setVisibility(View.GONE);
				picYzmImage.setVisibility(View.GONE);
				passTypeIndex = 1;

			} else if (passType == 2) {
				imgBg = ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
				hint = getResources().getString(R.string.weituo_edit_com_message_password);
				passTypeAuthenticode.setVisibility(View.GONE);
				picYzmImage.setVisibility(View.GONE);
				passTypeIndex = 2;
			} else if (passType == 3) {
				imgBg = ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd);
				hint = getResources().getString(R.string.wt_login_tx_authenticode);
				int ispicYzmneed = RequestCenter.getFunctionConfig().getIntValue("pic_yzm_isneed", 0);
				if (10000 == ispicYzmneed) {
					picYzmImage.setVisibility(View.VISIBLE);
					picYzmImage.setImageBitmap(null);
					picYzmImage.setImageBitmap(PicCodeManager.getInstance().createBitmap());
				} else {
					passTypeAuthenticode.setVisibility(View.VISIBLE);
					passTypeAuthenticode.setText(generateAuthenticodeText());
				}

				passTypeIndex = 3;
			}
			// Every known type clears the typed text, so text entered for one type is not carried
			// into another.
			if (hint != null) {
				passTypeEdit.setText("");
				passTypeEdit.setHint(hint);
			}
			if (imgBg != -1) {
				passTypeImage.setImageResource(imgBg);
			}
		}
	}

	public void applyThemeColors() {
		// Re-reads theme colours for the background, inputs and pickers and resets both picker
		// arrows to the down image. onForeground calls it on every return.
		setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.global_bg));

		accountEdit.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		accountEdit.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));

		tradePassEdit.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		tradePassEdit.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));

		comPassEdit.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		comPassEdit.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));

		accountCheckBox.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));
		comPassCheckBox.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));

		dynamicPassEdit.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		dynamicPassEdit.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));

		yybView.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		yybView.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));
		yybArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_arrow_down));

		accountTypeView.setTextColor(ThemeUtil.getColor(getContext(), R.color.text_dark_color));
		accountTypeView.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
		accountTypeArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_arrow_down));

		LinearLayout l = (LinearLayout) findViewById(R.id.edit_layout);
	}

	private void setLinePosition(int line) {
		// Centres a line of four large-font characters plus 10 px within half the screen width,
		// for the given tab. For example, a 1080 px screen and 20 px font give a width of 90,
		// half-width 540 and tab 0 left 225.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int lineWidth = (int) (getResources().getDimension(R.dimen.weituo_font_size_large) * 4) + 10;
		int width = dm.widthPixels / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				lineWidth, (int) (5 * dm.density));
		int left = line * width + (width - lineWidth) / 2;

		params.leftMargin = left;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private boolean handleLoginCheck(AppUserInfo info) {
		// Returns true when it has taken over the flow. A null or guest user starts the user
		// login, and a user with no mobile whose name is not a phone number goes to
		// doSpecialRequest. False means the caller may continue.
		boolean handled = false;
		if (info == null || info.isGuest()) {
			RequestCenter.executeLogin(new LoginCommand(1, 0, false));
			handled = true;
		} else {
			if ((info.getMobile() == null || info.getMobile().length() == 0) && !ColorUtil.isPhoneNumber(info.getUserName())) {
				doSpecialRequest();
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	private void handleClick(View v) {
		// Read once per click. The login branch needs it to be non-null, while the other branches
		// ignore it.
		AppUserInfo info = RequestCenter.getUserInfo();
		if (v == openAccountView) {
			// Starts the open-account flow with a callback bound to this instance.
			OpenAccountManager manager = OpenAccountManager.getInstance(getContext().getApplicationContext());
			manager.setCallback(new OpenAccountCallback(this));
			manager.start();
		} else if (v == gainMessageButton) {
			sendPasswordVerify();
		} else if (v == yybButton) {
			// The pickers open only once handleDataResult has supplied a non-empty list.
			if (yybNames != null && yybNames.length > 0) {
				showYybPopup();
			}
		} else if (v == accountTypeButton) {
			if (accountNames != null && accountNames.length > 0) {
				showAccountTypePopup();
			}
		} else if (v == authenticodeView || v == passTypeAuthenticode) {
			getNewAuthentiCode();
		} else if (v == picYzmImage) {
			picYzmImage.setImageBitmap(null);
			picYzmImage.setImageBitmap(PicCodeManager.getInstance().createBitmap());
		} else if (v == accountMenuButton) {
			// Both the account list and the pass type list need a non-empty yyb list before they
			// open.
			if (yybNames != null && yybNames.length != 0) {
				showPopAccoutList();
			}
		} else if (v == this.wordStyleButton) {
			if (yybNames != null && yybNames.length != 0) {
				showPopWordStyleList();
			}
		} else if (v == keepOnlineView || v == keepOnlineTimeView) {
			// Inflates a fresh popup body on every click through the Activity inflater, so the
			// view's context must be an Activity.
			showKeepOnlinePopup(bindKeepOnlinePopup((RelativeLayout) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.weituologin_pop_window, null)));
		} else if (v == loginProblemView) {
			showKeepOnlinePopup(bindLogProblemPopup((RelativeLayout) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.weituologin_pop_window, null)));
		} else if (v == loginButton && info != null) {
			// In rzrq login style a non-empty account is stored for a later relogin before any
			// checks run.
			if (10000 == RequestCenter.getFunctionConfig().getIntValue("is_rzrq_login_style", 0) && accountEdit.getText().toString() != null && !"".equals(accountEdit.getText().toString())) {
				PrefsUtil.putString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account", accountEdit.getText().toString());
			}
			int isguojin = RequestCenter.getFunctionConfig().getIntValue("is_guojin", 0);
			// With phone verification on, not yet verified and is_guojin not 10000, the click goes
			// to page 3060 instead of logging in.
			if (!netStatusHelper.isVerified() && isPhoneVerify == 10000 && isguojin != 10000) {
				if (isPhoneVerify == 10000) {
					RequestCenter.gotoPage(new RequestPacket(0, 3060));
				}
			} else if (firstLoginFlow) {
				// In the first-login flow, handleLoginCheck must return false, meaning a signed-in
				// user with a bound phone, before the inputs are checked and the request is sent.
				if (!handleLoginCheck(info) && validateLoginInputs()) {
					saveLoginInfoToManager();
					sendLoginRequest();
				}
			} else if (validateLoginInputs()) {
				// The other flow sends right after validation and then draws a new check code, so
				// a code is not reused for a second try.
				saveLoginInfoToManager();
				sendLoginRequest();
				getNewAuthentiCode();
			}
		}
	}

	/**
	 * Every call inflates a new spinner list and popup. The width is the row width plus the margin
	 * on each side, so a 600 px row with a 20 px margin gives 640 px, and the negative offsets
	 * pull the popup left and up by the margins.
	 */
	private void showYybPopup() {
		if (yybNames != null && yybNames.length > 0) {
			yybArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
			yybExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
					.inflate(R.layout.component_weituo_login_yyb_list, null);
			// Type 0 marks the list as branch picks when onItemClick runs.
			yybExpandView.setAdapter(appContext, yybNames, 0, this);
			yybPopup = new PopupWindow(yybLayout);
			float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			yybPopup.setWidth(yybLayout.getWidth() + (int) (2.0F * marginLeft));
			yybPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			yybPopup.setBackgroundDrawable(new ColorDrawable(0));
			yybPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			// 16 is the adjust-resize soft input mode.
			yybPopup.setSoftInputMode(16);
			yybPopup.setOutsideTouchable(true);
			yybPopup.setFocusable(true);
			yybPopup.setContentView(yybExpandView);
			yybPopup.showAsDropDown(yybLayout, -(int) marginLeft, -(int) marginTop);
			// ArrowDismissListener handles the dismiss here, while the account type popup below
			// uses onDismiss.
			yybPopup.setOnDismissListener(new ArrowDismissListener(this));
		}
	}

	/**
	 * Rebuilds the spinner list from the branch names without creating or showing a popup.
	 */
	public void performLoginYYB(int position) {
		if (yybNames != null && yybNames.length > 0) {
			yybExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
					.inflate(R.layout.component_weituo_login_yyb_list, null);
			yybExpandView.setAdapter(appContext, yybNames, 0, this);
		}
	}

	/**
	 * Reuses the yybExpandView and yybPopup fields with type 1, so onItemClick treats the pick as
	 * an account type.
	 */
	private void showAccountTypePopup() {
		if (accountNames != null && accountNames.length > 0) {
			accountTypeArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
			yybExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
					.inflate(R.layout.component_weituo_login_yyb_list, null);
			yybExpandView.setAdapter(appContext, accountNames, 1, this);
			yybPopup = new PopupWindow(accountTypeLayout);
			float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			yybPopup.setWidth(accountTypeLayout.getWidth() + (int) (2.0F * marginLeft));
			yybPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			yybPopup.setBackgroundDrawable(new ColorDrawable(0));
			yybPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			yybPopup.setSoftInputMode(16);
			yybPopup.setOutsideTouchable(true);
			yybPopup.setFocusable(true);
			yybPopup.setContentView(yybExpandView);
			yybPopup.showAsDropDown(accountTypeLayout, -(int) marginLeft, -(int) marginTop);
			yybPopup.setOnDismissListener(this);
		}
	}

	private void saveLoginInfoToManager() {
		// Builds a record from the form. The account and communication password are kept only when
		// their save switches are on, and an empty string is stored otherwise.
		WeituoAccountInfo info = new WeituoAccountInfo();
		info.saveAccount = accountCheckBox.isChecked();
		info.saveComPassword = comPassCheckBox.isChecked();
		info.account = info.saveAccount ? accountEdit.getText().toString() : "";

		info.displayAccount = info.account;
		info.comPassword = info.saveComPassword ? comPassEdit.getText().toString() : "";
		info.accountTypeIndex = accountIndex;
		info.yybIndex = selectedYybIndex;

		// accountIndex and selectedYybIndex must be within the current arrays, or this throws.
		if (accountNames != null) {
			info.accountTypeName = accountNames[accountIndex];
		}

		if (yybNames != null) {
			info.yybName = yybNames[selectedYybIndex];
			info.yybDisplayName = yybNames[selectedYybIndex];
		}
		if (authenticodeNeeded) {
			info.needAuth = authenticodeNeeded;
		}
		// Persists and syncs only when the account is to be saved; otherwise the record is
		// dropped.
		if (info.saveAccount) {
			WeituoInfoManager.getInstance(getContext()).saveInfo(info,
					selectedYybIndex, accountIndex);
			weituoInfoManager.sync();
		}
	}

	private void saveYybIndex(int yybIndex) {
		// The branch index and account type index share one preference file with separate keys,
		// and both default to 0.
		PrefsUtil.putInt(getContext(), "weituo_login_index", "_key_wt_yyb_index", yybIndex);
	}

	private int getYybIndex() {
		return PrefsUtil.getInt(getContext(), "weituo_login_index", "_key_wt_yyb_index", 0);
	}

	private void saveAccountTypeIndex(int accountTypeIndex) {
		PrefsUtil.putInt(getContext(), "weituo_login_index", "_key_wt_account_type_index", accountTypeIndex);
	}

	private int getAccountTypeIndex() {
		return PrefsUtil.getInt(getContext(), "weituo_login_index", "_key_wt_account_type_index", 0);
	}

	/**
	 * Cancels only the task; the timer thread stays for the next send.
	 */
	public void cancelLoginTimer() {
		if (loginTimerTask != null) {
			loginTimerTask.cancel();
			loginTimerTask = null;
		}
	}

	/**
	 * True when the touch may go on. In the second flow a user info is enough, while the first
	 * flow also needs handleLoginCheck to pass and a non-empty branch list.
	 */
	private boolean canLoginFromTouch() {
		boolean canlogin = false;
		AppUserInfo info = RequestCenter.getUserInfo();
		if (info != null) {
			if (!firstLoginFlow) {
				canlogin = true;
			} else {
				if (!handleLoginCheck(info) && yybNames != null && yybNames.length > 0) {
					canlogin = true;
				}
			}
		}
		return canlogin;
	}

	/**
	 * Clears queryBindPhoneFlag and builds the query_account text with the trimmed account encoded
	 * as GB2312. If that encoding is unavailable, the exception is printed and the untrimmed raw
	 * account is appended.
	 */
	private String buildAccountQuery(String account) {
		queryBindPhoneFlag = false;
		try {
			account = URLEncoder.encode(account.trim(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("host=auth\r\nurl=verify?reqtype=query_account&fieldid=110&notcheck=1&account=")
				.append(account);
		return sb.toString();
	}

	/**
	 * Builds the login parameters from the form and the current saved info, stores them on
	 * AccountHelper, arms the timeout and sends the byte request. When the info manager or
	 * AccountHelper is missing, the failure is reported and nothing is sent.
	 */
	private void sendLoginRequest() {
		StringBuilder builder = new StringBuilder();
		if (weituoInfoManager == null) {
			ExceptionReporter.report("2.3 loginWeiTuo error weituoInfoManager is null");
		} else {
			WeituoAccountInfo yybInfo = weituoInfoManager.getCurrentInfo();
			// A missing current info is reported, but the send still goes ahead with an empty
			// branch info string.
			if (yybInfo == null) {
				ExceptionReporter.report("2.3 loginWeiTuo error yybInfo is null");
			} else {
				// Joins four fields, each followed by '#'; for example, ids a, b, c and d give
				// "a#b#c#d#".
				builder.append(yybInfo.qsid).append("#").append(yybInfo.yybId).append("#").append(yybInfo.wtid).append("#").append(yybInfo.serverIp).append("#");
			}
			AccountHelper instance = AccountHelper.getInstance(getContext());
			if (instance == null) {
				ExceptionReporter.report("2.3 loginWeiTuo error instance is null");
			} else {
				String comPassword, dynamicPassword;
				String mobileVerifyCode;
				if (comPassEdit != null && comPassEdit.getText() != null) {
					comPassword = comPassEdit.getText().toString();
				} else {
					comPassword = "";
				}
				if (dynamicPassEdit != null && dynamicPassEdit.getText() != null) {
					dynamicPassword = dynamicPassEdit.getText().toString();
				} else {
					dynamicPassword = "";
				}
				// In selectbox style the one code field replaces the communication password (type
				// 0) or the dynamic password (types 1 and 2). Type 3 sends only the verify flag
				// "1" and puts no code in any password.
				if (10000 == RequestCenter.getFunctionConfig().getIntValue("weituo_login_command_is_selectbox_style", 0)) {
					switch (passTypeIndex) {
					case 0:
						comPassword = passTypeEdit.getText().toString();
						mobileVerifyCode = null;
						break;
					case 1:
						dynamicPassword = passTypeEdit.getText().toString();
						mobileVerifyCode = null;
						break;
					case 2:
						dynamicPassword = passTypeEdit.getText().toString();
						mobileVerifyCode = null;
						break;
					case 3:
						mobileVerifyCode = "1";
						break;
					default:
						mobileVerifyCode = null;
						break;
					}
				} else {
					mobileVerifyCode = null;
				}
				String account;
				if (accountEdit != null && accountEdit.getText() != null) {
					account = accountEdit.getText().toString();
				} else {
					account = "";
				}
				String tradePass;
				if (tradePassEdit != null && tradePassEdit.getText() != null) {
					tradePass = tradePassEdit.getText().toString();
				} else {
					tradePass = "";
				}
				String mPhoneNo = netStatusHelper.getPhoneNumber();

				StringBuilder loglog = new StringBuilder();
				if ("".equals(comPassword)) {
					loglog.append(comPassEdit == null ? "mEditComPassword null" : "mEditComPassword not null");
				}
				if (yybNames == null) {
					loglog.append('\n');
					loglog.append("mStrsYYB null");
				}
				if (accountTypeView == null) {
					loglog.append('\n').append("mBtnAccountType null");
				}

				// A non-empty phone number is prefixed with "PHONE=". An empty or null value is
				// passed on unchanged.
				if (mPhoneNo != null && !"".equals(mPhoneNo)) {
					mPhoneNo = "PHONE=" + mPhoneNo;
				}

				// Any typed check code sets the verify flag to "1", overriding the choice made
				// above.
				if (authenticodeEdit != null && !"".equals(authenticodeEdit.getText().toString())) {
					mobileVerifyCode = "1";
				}

				AccountHelper.LoginParams loginRequestParam = instance.new LoginParams(account,
						tradePass,
						comPassword,
						"" + selectedYybIndex,
						"" + accountIndex,
						dynamicPassword,
						builder.toString(),
						mPhoneNo,
						mobileVerifyCode);
				// The stored parameters and time are read again after success, for example by the
				// auth page launch, and are cleared on a failed reply.
				instance.setLoginParams(loginRequestParam);
				instance.setLoginTime(System.currentTimeMillis());
				// "1" for a normal login and "0" when the runtime is in relogin.
				String isLoginStrategy = "1";
				if (RequestCenter.isRelogin()) {
					isLoginStrategy = "0";
				}
				int requestId;
				byte[] bytes;
				// With a check code needed, request id 70034 is used and the flag comes from the
				// stored params. Otherwise 70024 is used with the local flag. Both values are the
				// same string here.
				if (authenticodeNeeded) {
					bytes = instance.buildLoginBytes(
							loginRequestParam.account, loginRequestParam.tradePassword,
							loginRequestParam.comPassword, loginRequestParam.yybIndex,
							loginRequestParam.accountTypeIndex, loginRequestParam.dynamicPassword,
							loginRequestParam.yybInfo, "" + getInstanceid(),
							isLoginStrategy, null, loginRequestParam.phone,
							loginRequestParam.verifyFlag);
					requestId = 70034;
				} else {
					bytes = instance.buildLoginBytes(
							loginRequestParam.account, loginRequestParam.tradePassword,
							loginRequestParam.comPassword, loginRequestParam.yybIndex,
							loginRequestParam.accountTypeIndex, loginRequestParam.dynamicPassword,
							loginRequestParam.yybInfo, "" + getInstanceid(),
							isLoginStrategy, null, loginRequestParam.phone,
							mobileVerifyCode);
					requestId = 70024;
				}

				// Logs the displayed account type with the click report and clears the map, so
				// nothing carries over into the next report.
				weituoLogDatas.put("mBtnAccountType", accountTypeView.getText().toString());

				ClickReporter.getInstance(getContext()).report("", "", "", null,
						getContext(), weituoLogDatas, "weituo_login");
				weituoLogDatas.clear();
				if (loginTimer == null) {
					loginTimer = new Timer("timer_WeituoLogin");
				}
				// A task that is still armed means an earlier send got no reply. It is cancelled
				// and status 2 with -1 is reported before the new timeout is set.
				if (loginTimerTask != null) {
					cancelLoginTimer();
					RequestCenter.notifyRequestStatus(2, -1);
				}
				loginTimerTask = new RefreshTimerTask(this);
				// 20 s timeout. Any reply through receive() or a BinaryFrame in parseRuntimeParam
				// cancels it first, so it is armed before the request goes out.
				loginTimer.schedule(loginTimerTask, 20000L);
				RequestCenter.sendBytes(2602, 1803, requestId, bytes, 0, bytes.length, false, false, true);
			}
		}
	}

	private void autoLoginFromSaved() {
		// Reads a one-time saved account and password. When both are present they fill the form
		// and log in without validateLoginInputs, and both keys are then removed so this runs only
		// once.
		String account = PrefsUtil.getString(
				getContext(), "_sp_save_wt_login_account", "wt_login_account");
		String password = PrefsUtil.getString(
				getContext(), "_sp_save_wt_login_account", "wt_login_password");
		if (password != null && !"".equals(password)
				&& account != null && !"".equals(account)) {
			tradePassEdit.setText(password);
			accountEdit.setText(account);
			sendLoginRequest();
			PrefsUtil.remove(getContext(), "_sp_save_wt_login_account", "wt_login_account");
			PrefsUtil.remove(getContext(), "_sp_save_wt_login_account", "wt_login_password");
		}
	}

	/**
	 * Sends the trade account and password alone, under 2682, for the get-message button. Either
	 * value being empty after trimming shows a notice and sends nothing.
	 */
	private void sendPasswordVerify() {
		String password = tradePassEdit.getText().toString().trim();
		String account = accountEdit.getText().toString().trim();
		if (account == null || "".equals(account) || password == null || "".equals(password)) {
			showDialog(getResources().getString(R.string.revise_notice),
					getResources().getString(R.string.account_or_pass_is_null));
			return;
		}
		String mobileVerifyCode = null;
		AccountHelper instance = AccountHelper.getInstance(getContext());
		String account1;
		if (accountEdit != null && accountEdit.getText() != null) {
			account1 = accountEdit.getText().toString();
		} else {
			account1 = "";
		}
		String tradePass1;
		if (tradePassEdit != null && tradePassEdit.getText() != null) {
			tradePass1 = tradePassEdit.getText().toString();
		} else {
			tradePass1 = "";
		}
		String comPassword1, dynamicPassword;
		if (comPassEdit != null && comPassEdit.getText() != null) {
			comPassword1 = comPassEdit.getText().toString();
		} else {
			comPassword1 = "";
		}
		if (dynamicPassEdit != null && dynamicPassEdit.getText() != null) {
			dynamicPassword = dynamicPassEdit.getText().toString();
		} else {
			dynamicPassword = "";
		}

		StringBuilder builder = new StringBuilder();
		if (weituoInfoManager == null) {
			ExceptionReporter.report("2.3 loginWeiTuo error weituoInfoManager is null");
		} else {
			WeituoAccountInfo yybInfo = weituoInfoManager.getCurrentInfo();
			if (yybInfo == null) {
				ExceptionReporter.report("2.3 loginWeiTuo error yybInfo is null");
			} else {
				builder.append(yybInfo.qsid).append("#").append(yybInfo.yybId).append("#").append(yybInfo.wtid).append("#").append(yybInfo.serverIp).append("#");
			}

			String mPhoneNo = netStatusHelper.getPhoneNumber();

			StringBuilder loglog = new StringBuilder();
			if ("".equals(comPassword1)) {
				loglog.append(comPassEdit == null ? "mEditComPassword null" : "mEditComPassword not null");
			}
			if (yybNames == null) {
				loglog.append('\n');
				loglog.append("mStrsYYB null");
			}
			if (accountTypeView == null) {
				loglog.append('\n').append("mBtnAccountType null");
			}

			if (mPhoneNo != null && !"".equals(mPhoneNo)) {
				mPhoneNo = "PHONE=" + mPhoneNo;
			}
			if (authenticodeEdit != null && !"".equals(authenticodeEdit.getText().toString())) {
				mobileVerifyCode = "1";
			}

			AccountHelper.LoginParams loginRequestParam = instance.new LoginParams(account1,
					tradePass1,
					comPassword1,
					"" + selectedYybIndex,
					"" + accountIndex,
					dynamicPassword,
					builder.toString(),
					mPhoneNo,
					mobileVerifyCode);
			// Only the account, trade password and the two indexes go into the bytes; every other
			// field is null.
			byte[] bytes = instance.buildLoginBytes(loginRequestParam.account, loginRequestParam.tradePassword, null,
					loginRequestParam.yybIndex, loginRequestParam.accountTypeIndex, null, null, null, null, null, null, null);
			RequestCenter.sendBytes(2682, 1803, 70024, bytes, 0, bytes.length, false, false, true);
		}
	}

	/**
	 * Checks in order and stops at the first failure: the account is present, the exact length
	 * when configured, the trade password, the check code when its row shows, and the pass-type
	 * code for type 3. Notices are posted rather than shown at once.
	 */
	private boolean validateLoginInputs() {
		if (accountEdit != null) {
			String account = accountEdit.getText().toString();
			if (account == null || "".equals(account)) {
				showDialog(getResources().getString(R.string.revise_notice),
						getResources().getString(R.string.wt_notice_account_empty));
				return false;
			} else if (accountLength != 0) {
				if (account.length() != accountLength) {
					showDialog(getResources().getString(R.string.revise_notice),
							String.format(getResources().getString(R.string.wt_notice_account_not_enough), Integer.valueOf(accountLength)));
					return false;
				}
			}
		}
		if (tradePassEdit != null) {
			String tradePass = tradePassEdit.getText().toString();
			// An empty trade password shows the password notice and stops.
			if (tradePass == null || "".endsWith(tradePass)) {
				showDialog(getResources().getString(R.string.revise_notice),
						getResources().getString(R.string.wt_notice_password_empty));
				return false;
			}
		}
		// The typed code must match the displayed code exactly.
		if (authenticodeEdit != null && authenticodeShown) {
			String authen = authenticodeEdit.getText().toString();
			if (authen == null || "".endsWith(authen)) {
				post(new ShowEmptyAuthNoticeRunnable(this));
				return false;
			} else if (!authen.equals(authenticodeView.getText().toString())) {
				post(new ShowAuthErrorRunnable(this));
				return false;
			}
		}

		int requiredvalue = RequestCenter.getFunctionConfig().getIntValue("pic_yzm_isneed", 0);
		// For type 3 the typed code is compared with the picture code when pic_yzm_isneed is 10000
		// and with the text code when it is 0. Other config values skip the comparison.
		if (passTypeEdit != null && passTypeIndex == 3) {
			String passType = passTypeEdit.getText().toString();
			if (passType == null || "".endsWith(passType)) {
				post(new ShowEmptyPassTypeNoticeRunnable(this));
				return false;
			} else if (!(passType.equals(PicCodeManager.getInstance().getCode())) && 10000 == requiredvalue) {
				post(new ShowPicCodeErrorRunnable(this));
				return false;
			} else if (!(passType.equals(passTypeAuthenticode.getText().toString())) && 0 == requiredvalue) {
				post(new ShowCodeErrorRunnable(this));
				return false;
			}
		}
		return true;
	}

	@Override
	public void onChanged(HXSwitchButton cb, boolean checked) {
		if (accountCheckBox == cb) {
			if (checked) {
				// The alert shows only when all five bits survive, for example 31 & 31 = 31. After
				// a branch pick left 15, 15 & 31 = 15, so no alert shows. The value is then reset
				// to 31.
				if (saveAccountAlert && SAVE_ACCOUNT_ALERT_VALUE == (saveAlertValue & SAVE_ACCOUNT_ALERT_VALUE)) {
					showDialog(getResources().getString(R.string.save_account_alert_title),
							getResources().getString(R.string.save_account_alert_content));
				}
				saveAlertValue = SAVE_ACCOUNT_ALERT_VALUE;
				comPassCheckBox.setEnabled(true);
			} else {
				comPassCheckBox.setChecked(false);
				comPassCheckBox.setEnabled(false);
			}
		} else if (dynamicPassCheckBox == cb) {
			// Hiding the dynamic row empties its field and also hides the custom keyboard that may
			// be bound to it.
			if (!checked) {
				hideDynamicPassLayout();
				if (keyboardHelper != null) {
					keyboardHelper.hide();
				}
			} else {
				showDynamicPassLayout();
			}
		}
	}

	private void clearAllFocus() {
		// Drops focus from every input and button. passTypeEdit is optional, so it is
		// null-checked.
		loginButton.clearFocus();
		accountEdit.clearFocus();
		accountCheckBox.clearFocus();
		tradePassEdit.clearFocus();
		comPassEdit.clearFocus();
		dynamicPassEdit.clearFocus();
		comPassCheckBox.clearFocus();
		yybButton.clearFocus();
		accountTypeView.clearFocus();
		authenticodeEdit.clearFocus();
		if (passTypeEdit != null)
			passTypeEdit.clearFocus();
	}

	@Override
	public void onPageFinishInflate() {
		if (jumpAppView != null) {
			jumpAppView.onPageFinishInflate();
		}
	}

	/**
	 * Returns 0 for every type.
	 */
	public int OnNotifyProcess(String type) {
		return 0;
	}

	@Override
	public void onBackground() {
		clearAllFocus();
		pendingPageId = null;
		if (phoneVerifyExecutor != null && !phoneVerifyExecutor.isShutdown()) {
			phoneVerifyExecutor.shutdownNow();
			phoneVerifyExecutor = null;
		}

		pendingCode2702 = false;
		pendingCode3200 = false;
		pendingGotoFlag = false;
		removePopAccoutList();
		pendingGotoParam = null;

		if (keyboardHelper != null) {
			keyboardHelper.hide();
			keyboardHelper = null;
		}
	}

	public void removePassText() {
		// Clears the trade password and code field. The communication password is cleared only
		// when its save switch is off.
		if (tradePassEdit != null && tradePassEdit.getText() != null && tradePassEdit.getText().toString().length() > 0) {
			tradePassEdit.setText("");
		}
		if (passTypeEdit != null && passTypeEdit.getText() != null && passTypeEdit.getText().toString().length() > 0) {
			passTypeEdit.setText("");
		}
		if (comPassEdit != null) {
			if (!comPassCheckBox.isChecked()) {
				if (comPassEdit.getText() != null && comPassEdit.getText().toString().length() > 0) {
					comPassEdit.setText("");
				}
			}
		}
	}

	@Override
	public void onForeground() {
		if (HexinApplication.getInstance().isLoginRequired() || firstLoginFlow) {
			if (shouldCheckLogin) {
				handleLoginCheck(RequestCenter.getUserInfo());
			}
		}
		// Allows one branch switch request again for this foreground.
		canRequestYyb = true;
		if (weituoInfoManager != null
				&& weituoInfoManager.getAccountList() != null
				&& weituoInfoManager.getAccountList().size() > 0) {
			sendAccountRefreshMessage();
		}
		fillAccountText();
		// Marks every login kind as logged out before showing the form.
		resetLoginFlags();
		clearAllFocus();
		if (!netStatusHelper.isVerified() && this.isPhoneVerify == 10000) {
			gotoVerifyPhoneNum();
		}
		getNewAuthentiCode();

		applyThemeColors();
		if (jumpAppView != null)
			jumpAppView.onForeground();

		// Without the alert feature the save-account switch is always turned on. With it, the
		// switch is turned on only when a current saved info exists, and bit 1 is cleared first
		// (31 - 2 = 29). An onChanged for this set then sees 29 & 31 = 29 and shows no alert.
		if (!saveAccountAlert) {
			accountCheckBox.setChecked(true);
		}
		if (saveAccountAlert && WeituoInfoManager.getInstance(getContext()).getCurrentInfo() != null) {
			saveAlertValue &= SAVE_ACCOUNT_ALERT_VALUE - 2;
			accountCheckBox.setChecked(true);
		}

		dynamicPassCheckBox.setChecked(false);
		if (keyboardHelper != null) {
			keyboardHelper.hide();
		}
		// Builds a new keyboard only when none exists or it is not showing; lock() and
		// onBackground rely on it being rebuilt here.
		initKeyboardHelper();
		autoLoginFromSaved();
	}

	private void resetLoginFlags() {
		// Marks every login kind as logged out, restores the default server type and clears the
		// runtime account.
		RuntimeDataManager rdm = RequestCenter.getRuntimeDataManager();
		if (rdm != null) {
			rdm.setLoggedIn(false);
			rdm.setMarginLoggedIn(false);
			rdm.setOptionLoggedIn(false);
			rdm.setEmergencyMode(false);
			rdm.setStockLoggedIn(false);
			rdm.setServerType(rdm.getDefaultServerType());
			rdm.setAccount(null);
		}
	}

	@Override
	public void onRemove() {
		if (accountCheckBox != null) {
			accountCheckBox.clear();
		}
		if (comPassCheckBox != null) {
			comPassCheckBox.clear();
		}
		if (dynamicPassCheckBox != null) {
			dynamicPassCheckBox.clear();
		}
		if (jumpAppView != null) {
			jumpAppView.onRemove();
		}
		InstanceRegistry.remove(this);
		ComponentRegistryCallback dm = RequestCenter.getUiManager();
		if (dm != null) {
			dm.getEventCenter().unregister(this);
		}
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
		cancelLoginTimer();

		if (phoneVerifyExecutor != null && !phoneVerifyExecutor.isShutdown()) {
			phoneVerifyExecutor.shutdownNow();
			phoneVerifyExecutor = null;
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
		if (keyboardHelper != null) {
			keyboardHelper.hide();
		}
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam mData) {
		if (mData != null) {
			// Cleared on every non-null param, so only a type 5 param that comes last leaves a
			// frame id set.
			directGotoFrameId = 0;
			int type = mData.getType();
			if (21 == type) {
				runtimeParam = (FrameInfo) mData.getValue();
				// Frame 3848 is routed after success with its page index reset to 0.
				if (3848 == runtimeParam.getFrameId()) {
					specialGotoFlag = true;
				}
			} else if (41 == type) {
				pendingPageId = mData.getValue().toString();
			} else if (5 == type && mData.getValue() instanceof Integer) {
				// a frame to go to once signed in; other values of type 5 (a home entry's name) name none
				directGotoFrameId = (Integer) mData.getValue();
			} else if (49 == type) {
				pendingGotoFlag = true;
				pendingRuntimeParam = mData;
			} else if (34 == mData.getType()) {
				pendingGotoParam = mData;
			} else {
				// For type 30, a user who needs sign-in is handled first and the method returns.
				// Click ids 6031 and 6032 go straight to pages 2012 and 2015.
				if (30 == type) {
					if (handleLoginCheck(RequestCenter.getUserInfo()))
						return;
					ClickEventParam re = (ClickEventParam) mData.getValue();
					switch (re.getId()) {
					case 6031:
						RequestCenter.gotoPage(new RequestPacket(1, 2012));
						return;
					case 6032:
						RequestCenter.gotoPage(new RequestPacket(1, 2015));
						return;
					default:
						break;
					}
				}
				if (38 == type) {
					redirectFlag = true;
				}
				Object obj = mData.getValue();
				if (obj instanceof ErrorMessage) {
					ErrorMessage messageText = (ErrorMessage) obj;
					// Code 3000 shows a login-first toast for 4000 ms.
					if (messageText.getId() == 3000) {
						MessageToast.makeText(appContext, getContext().getResources().getString(R.string.login_first), 4000, 1).show();
					}
				} else if (obj instanceof Integer) {
					int v = ((Integer) obj).intValue();
					if (v == 2702) {
						pendingCode2702 = true;
					} else if (v == 3200) {
						pendingCode3200 = true;
					} else if (v == 3752) {
						pendingCode3752 = true;
					} else if (v == 3751) {
						pendingCode3751 = true;
					} else if (v == 3423) {
						this.pendingCode3423 = true;
					} else if (v == 3601) {
						pendingGotoFlag = true;
						pendingRuntimeParam = new RequestParam(49, null);
					} else if (v == 3706) {
						pendingAuthFlag = true;
					} else if (v == 2021) {
						reloadFlag = true;
					} else if (v == 2000) {
						MessageToast.makeText(appContext, getResources().getString(R.string.yyb_add_success), 2000, 2).show();
					} else if (v == 2001) {
						MessageToast.makeText(appContext, getResources().getString(R.string.yyb_add_duplicate), 2000, 4).show();
					}
				} else if (obj instanceof BinaryFrame) {
					cancelLoginTimer();
					handleStructResult((BinaryFrame) obj);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void receive(DataMessage obj) {
		cancelLoginTimer();
		if (obj instanceof ErrorMessage) {
			handleTextStruct((ErrorMessage) obj);
		} else if (obj instanceof BinaryFrame) {
			handleStructResult((BinaryFrame) obj);
		} else if (obj instanceof CtrlData) {
			handleDataResult((CtrlData) obj);
		}
	}

	public void showGoWeituoHostDialog(CharSequence title,
			CharSequence msg) {
		post(new ShowGoWeituoHostDialogRunnable(this, title, msg));
	}

	protected void showRestartDialog() {
		post(new RestartDialogRunnable(this));
	}

	/**
	 * Rejects text containing '#', '|', '*', '&' or the full-width yuan sign. '#' also separates
	 * the fields sendLoginRequest joins.
	 */
	private boolean isValidInput(String v) {
		return !v.contains("#") && !v.contains("|") && !v.contains("*")
				&& !v.contains("&") && !v.contains("￥");
	}

	/**
	 * Returns null when context is null. Otherwise it builds a themed dialog from
	 * dialog_ylxx_info_view without showing it.
	 */
	private Dialog createLoginDialog(Context context) {
		Dialog loginDialog = null;
		if (context != null) {
			loginDialog = new Dialog(context,
					R.style.JiaoYiDialog);
			LayoutInflater inflate = LayoutInflater.from(context);
			View view = inflate.inflate(
					R.layout.dialog_ylxx_info_view, null);
			view.setBackgroundColor(ThemeUtil.getColor(context, R.color.global_bg));
			TextView titleView = (TextView) view
					.findViewById(R.id.dialog_title);
			titleView.setTextColor(ThemeUtil.getColor(context, R.color.text_dark_color));
			view.findViewById(R.id.top_line).setBackgroundColor(
					ThemeUtil.getColor(context, R.color.list_divide_color));
			view.findViewById(R.id.bottom_line).setBackgroundColor(
					ThemeUtil.getColor(context, R.color.new_blue));
			EditText edit = (EditText) view.findViewById(R.id.ylxx_et);
			edit.setHintTextColor(ThemeUtil.getColor(getContext(), R.color.text_light_color));
			Button okBtn = (Button) view.findViewById(R.id.ok_btn);
			okBtn.setBackgroundResource(ThemeUtil.getDrawableRes(context,
					R.drawable.jiaoyi_dialog_btn_bg));
			okBtn.setTextColor(ThemeUtil.getColor(context, R.color.new_blue));
			loginDialog.setContentView(view);
		}
		return loginDialog;
	}

	private void sendClearingTip() {
		// Sends a flag request with fixed ids and empty text; an error 3055 reply may come back to
		// handleTextStruct.
		RequestCenter.sendFlagRequest(2602, 20307, 10000, 1310720, "");
	}

	/**
	 * Shows server messages according to their code. Messages from frames outside the listed set
	 * can start an emergency login, a host dialog, a direct finish or a reset. Messages from the
	 * listed frames handle user checks, notices, the restart flow and the clearing tip. A fixed
	 * default title applies when the caption is empty.
	 */
	protected void handleTextStruct(ErrorMessage errInfo) {
		int errcode = errInfo.getId();
		String title = "提示";
		if (errInfo.getCaption() != null && !"".equals(errInfo.getCaption())) {
			title = errInfo.getCaption();
		}
		String content = errInfo.getContent();
		CurveLog.info("WeituoLogin", "handleTextStruct##" + content);
		// Frames 2012, 2616, 2602, 1803, 1818 and 1817 take the second branch below.
		if (errInfo.getFrameId() != 2012
				&& errInfo.getFrameId() != 2616
				&& errInfo.getFrameId() != 2602
				&& errInfo.getFrameId() != 1803
				&& errInfo.getFrameId() != 1818
				&& errInfo.getFrameId() != 1817) {
			// 3044 enters emergency mode, and 3051 or 3052 only shows the dialog.
			if (errcode == 3044) {
				handleEmergencyLogin(content);
			} else if (errcode != 3052 && errcode != 3051) {
				if (errcode == 3088) {
					showGoWeituoHostDialog(title, content);
				} else if (errcode == 3114) {
					finishLoginDirectly();
				} else if (errcode == 3115) {
					resetLoginFlags();
					request();
					showDialog(title, content);
				} else if (title != null && content != null) {
					showDialog(title, content);
				}
			} else {
				showDialog(title, content);
			}
		} else {
			// On 3026, 1026 or 1013 a guest is sent to user login. A phone-bound user on 3026 gets
			// empty lists and cleared inputs.
			if (errcode == 3026 || errInfo.getId() == 1026 || errInfo.getId() == 1013) {
				AppUserInfo info = RequestCenter.getUserInfo();
				if (info.isGuest()) {
					RequestCenter.executeLogin(new LoginCommand(1, 0, false));
				} else if ((ColorUtil.isPhoneNumber(info.getUserName()) || (info.getMobile() != null && info.getMobile().length() != 0)) && errcode == 3026) {
					resetAccountLists();
				}
			}
			if (errcode == 3045) {
				post(new LoginNoticeRunnable(this));
			} else if (errcode == 3046) {
				if (content != null) {
					showEmergyDialog(content);
				}
			} else if (errcode == 3053) {
				// With a check code needed, 3053 shows the restart dialog now unless
				// pendingCheckFlag is set. Without it, the dialog waits for the next success
				// through pendingBackFlag.
				if (this.authenticodeNeeded) {
					if (!pendingCheckFlag) {
						showRestartDialog();
					}
				} else {
					pendingBackFlag = true;
				}
			} else if (errcode == 3055) {
				// An empty caption reuses the last clearing-tip title, and a given caption
				// replaces it for later tips.
				if (errInfo.getCaption() == null || "".equals(errInfo.getCaption())) {
					title = clearingTipTitle;
				} else {
					clearingTipTitle = title;
				}
				if (content != null) {
					showDialog(title, content);
				}
			} else if (title != null && content != null) {
				showDialog(title, content);
			}
		}

		CurveLog.trace(errInfo.getFrameId(), errInfo.getPageId(), errInfo.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
	}

	private void handleEmergencyLogin(String content) {
		// Marks the runtime as logged in under emergency mode with auto-jump off, opens page 2647
		// with a fixed param and reports success to the listener. The account is read before the
		// state changes.
		if ("166".equals(brokerId)) {
			scheduleDelayedTask(1000L);
		}
		String account = accountEdit.getText().toString();
		RuntimeDataManager rdm = RequestCenter.getRuntimeDataManager();
		((HexinApplication) getContext().getApplicationContext()).setCurrentAccount((String) null);
		rdm.setEmergencyMode(true);
		rdm.setLoggedIn(true);
		rdm.setAutoJump(false);

		RequestPacket mEmergencyRequest = new RequestPacket(0, 2647);
		RequestParam param = new RequestParam(0, "xyyyb");
		mEmergencyRequest.setNeedCheck(false);
		mEmergencyRequest.setParam(param);
		RequestCenter.gotoPage(mEmergencyRequest);
		if (content != null) {
			showEmergyDialog(content);
		}
		if (loginStateListener != null) {
			loginStateListener.onStateChanged(account, null, true);
		}
	}

	private void resetAccountLists() {
		// Posts empty branch and account lists, then clears every input through LoginHandler.
		showYybCodeList(new String[0], 0);
		showAccountListUpdate(new String[0], 0);
		loginHandler.sendEmptyMessage(LoginHandler.CLEAR_INPUT_STATUS);
	}

	/**
	 * Chooses rows from a code: "1" hides both the communication and dynamic rows, "2" shows only
	 * communication, "3" shows only dynamic, and anything else shows both. A non-numeric string is
	 * caught and changes nothing, and a non-String is ignored.
	 */
	private void setCtrlVisible(Object flag) {
		try {
			if (flag instanceof String) {
				switch (Integer.parseInt((String) flag)) {
				case 1:
					hideTransactionPassLayout();
					hideDynamicPassLayout();
					setEditTextIMEOption(1);
					break;
				case 2:
					hideDynamicPassLayout();
					showTransactionPassLayout();
					setEditTextIMEOption(2);
					break;
				case 3:
					hideTransactionPassLayout();
					showDynamicPassLayout();
					setEditTextIMEOption(3);
					break;
				default:
					showTransactionPassLayout();
					showDynamicPassLayout();
					setEditTextIMEOption(3);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEditTextIMEOption(int option) {
		// Sets NEXT as the IME action on all five code and password fields. handleOnImeActionEvent
		// then decides where NEXT leads.
		tradePassEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		comPassEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		dynamicPassEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		passTypeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		authenticodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	private int getAccountEditLayoutTopPixel() {
		// Distance from the visible window top to the input block, less the title bar and 5 px.
		// For example, top 400, title bar 120 and status bar 60 give 400 - 125 - 60 = 215. With no
		// layout or a negative top it returns 0.
		LinearLayout inputLayout = (LinearLayout) findViewById(R.id.edit_layout);
		if (inputLayout == null) return 0;
		Rect frame = new Rect();
		inputLayout.getGlobalVisibleRect(frame);
		int titleBarHeight = appContext.getResources().getDimensionPixelSize(R.dimen.titlebar_height) + 5;
		int top = frame.top;
		if (top < 0) return 0;
		Rect outRect = new Rect();
		// When there is no live activity, outRect stays empty and its top counts as 0.
		if (RequestCenter.getUiManager() != null) {
			Activity a = RequestCenter.getUiManager().getActivity();
			if (a != null && !a.isFinishing()) {
				a.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			}
		}
		return top - titleBarHeight - outRect.top;
	}

	private int getScrollHeightWhenShowKeyboard() {
		// Extra scroll needed for a four-row custom keyboard, four key heights plus 10, reduced by
		// the space below the login button. For example, key height 50 gives 210, and a button
		// bottom of 1800 on a 1920 px screen gives 210 - 120 = 90. The result can be negative.
		Rect outRect = new Rect();
		int scrollHeight = 0;
		int addHeight;
		if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
			loginButton.getGlobalVisibleRect(outRect);
			scrollHeight = loginButton.getHeight();
		}
		addHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10;

		int screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
		int bottom = outRect.bottom;
		// When the button is partly clipped, the visible bottom is moved down by the hidden part
		// plus 5 px.
		if (scrollHeight > (outRect.bottom - outRect.top)) {
			bottom += scrollHeight - (outRect.bottom - outRect.top) + 5;
		}

		// With no visible button, the full keyboard height is returned.
		if (bottom <= 0) {
			return addHeight;
		}
		if (screenHeight > bottom) {
			addHeight = addHeight - (screenHeight - bottom);
		}

		return addHeight;
	}

	private void initKeyboardHelper() {
		// When brokerId is "33" no custom keyboard is built. Otherwise a new one binds six inputs,
		// marks only the account as account input and registers with RequestCenter.
		if (!"33".equals(brokerId) && (keyboardHelper == null || !keyboardHelper.isShowing())) {
			keyboardHelper = new HexinKeyboard(appContext);
			KeyboardActionListener itemClickListener = new KeyboardActionListener(this);
			keyboardHelper.setKeyboardActionListener(itemClickListener);
			ScrollHeightProvider scrollHeightGetter = new ScrollHeightProvider(this);
			keyboardHelper.setScrollHeightProvider(scrollHeightGetter);

			HexinKeyboard.EditBinding accountHelper = new HexinKeyboard.EditBinding(accountEdit, 7);
			accountHelper.setAccountInput(true);
			keyboardHelper.addEditBinding(accountHelper);
			HexinKeyboard.EditBinding comPassHelper = new HexinKeyboard.EditBinding(comPassEdit, 7);
			comPassHelper.setAccountInput(false);
			keyboardHelper.addEditBinding(comPassHelper);
			HexinKeyboard.EditBinding dynamicPassHelper = new HexinKeyboard.EditBinding(dynamicPassEdit, 7);
			dynamicPassHelper.setAccountInput(false);
			keyboardHelper.addEditBinding(dynamicPassHelper);

			HexinKeyboard.EditBinding tradeHelper = new HexinKeyboard.EditBinding(tradePassEdit, 7);
			tradeHelper.setAccountInput(false);
			keyboardHelper.addEditBinding(tradeHelper);
			HexinKeyboard.EditBinding mobileCodeHelper = new HexinKeyboard.EditBinding(passTypeEdit, 7);
			mobileCodeHelper.setAccountInput(false);
			keyboardHelper.addEditBinding(mobileCodeHelper);
			HexinKeyboard.EditBinding randomNumberHelper = new HexinKeyboard.EditBinding(authenticodeEdit, 7);
			randomNumberHelper.setAccountInput(false);
			keyboardHelper.addEditBinding(randomNumberHelper);
			RequestCenter.registerKeyboard(keyboardHelper);
		}
	}

	/**
	 * Without fromUser it sets the content bottom to scrollHeight when that is positive and
	 * returns 0. With fromUser it extends the bottom by scrollHeight when that is not negative and
	 * returns the old bottom; for example, bottom 1200 plus 300 returns 1200 and leaves 1500.
	 * Older releases use layout() instead of setBottom.
	 */
	private int scrollContent(int scrollHeight, boolean fromUser) {
		int currentScrollHeight = 0;
		View innerView = scrollFrame.getChildAt(0);
		if (innerView != null) {
			if (!fromUser) {
				if (scrollHeight > 0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						innerView.layout(innerView.getLeft(), innerView.getTop(), innerView.getRight(), scrollHeight);
					} else {
						innerView.setBottom(scrollHeight);
					}
				}
			} else {
				currentScrollHeight = innerView.getBottom();
				if (scrollHeight >= 0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						innerView.layout(innerView.getLeft(), innerView.getTop(), innerView.getRight(), currentScrollHeight + scrollHeight);
					} else {
						innerView.setBottom(currentScrollHeight + scrollHeight);
					}
				}
			}
		}
		return currentScrollHeight;
	}

	@Override
	public IBinder getApplicationWindowToken() {
		return super.getApplicationWindowToken();
	}

	private void showTransactionPassLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
		}
		View line = findViewById(R.id.line2);
		if (line.getVisibility() == View.GONE) {
			line.setVisibility(View.VISIBLE);
		}
	}

	private void hideTransactionPassLayout() {
		// Emptying the field first means a hidden row sends an empty communication password.
		comPassEdit.setText("");
		LinearLayout layout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
		}
		View line = findViewById(R.id.line2);
		if (line.getVisibility() == View.VISIBLE) {
			line.setVisibility(View.GONE);
		}
	}

	private void showDynamicPassLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.dynamic_pass);
		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
		}
		View line = findViewById(R.id.line3);
		if (line.getVisibility() == View.GONE) {
			line.setVisibility(View.VISIBLE);
		}
	}

	private void hideDynamicPassLayout() {
		// Emptying the field first means a hidden row sends an empty dynamic password.
		dynamicPassEdit.setText("");
		LinearLayout layout = (LinearLayout) findViewById(R.id.dynamic_pass);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
		}
		View line = findViewById(R.id.line3);
		if (line != null) {
			if (line.getVisibility() == View.VISIBLE) {
				line.setVisibility(View.GONE);
			}
		}
	}

	private void handleStructResult(BinaryFrame data) {
		// Type 1 is the login reply and type 4 the phone-binding query reply; other types are
		// ignored.
		switch (data.getDataType()) {
		case 1:
		{
			// brokerId is read again from the app config before it is checked.
			brokerId = new QueryStringParser(UserManager.getInstance().getAppConfig().getParams()).getValue("qsid");

			// When brokerId is "552", the reply takes the reload path: RELOAD_STATUS sends the
			// pass-type control instead of finishing the login.
			if ("552".equals(brokerId)) {
				reloadFlag = true;
				loginHandler.sendEmptyMessage(LoginHandler.RELOAD_STATUS);
				break;
			}
			handleLoginSuccess(data);
			CurveLog.trace(2602, 1803, data.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
			String account = accountEdit.getText().toString();
			if (loginStateListener != null) {
				loginStateListener.onStateChanged(account, null, true);
			}
			break;
		}
		case 4:
		{
			BindPhoneResult queryBind = new BindPhoneResult();
			// Parses the XML body into BindPhoneResult. Only query_bind_phonenum replies are acted
			// on.
			ColorUtil.parseXml(new ByteArrayInputStream(data.getBytes()), queryBind);
			if (queryBind.reqType != null && queryBind.reqType.equals("query_bind_phonenum")) {
				// With queryBindPhoneFlag set, code "0" goes on to requestOpenMoniAccount, "-1"
				// toasts the server message, and the flag is cleared afterwards.
				if (queryBindPhoneFlag) {
					if ("0".equals(queryBind.code)) {
						requestOpenMoniAccount();
					} else if ("-1".equals(queryBind.code)) {
						MessageToast.makeText(getContext(), queryBind.message, 2000, 0).show();
					} else {
						CurveLog.error("WeituoLogin", "unknown return code");
					}
					queryBindPhoneFlag = false;
				} else if (queryBind.mobile != null && queryBind.mobile.length() > 0) {
					String phone = queryBind.mobile;
					AppUserInfo rmd = RequestCenter.getUserInfo();
					rmd.setMobile(phone);
					PrefsUtil.putString(getContext(), "sp_userinfo_mobile_record", rmd.getUserId(), phone);
					sendMobileRequest(true, phone);
				} else {
					// With no mobile, the runtime manager decides between a hint dialog and the
					// bind dialog.
					RuntimeDataManager runtimeDataManager = RequestCenter.getRuntimeDataManager();
					if (runtimeDataManager != null && runtimeDataManager.isBindMobileHintOnly()) {
						showDialog(getResources().getString(R.string.mobile_bind_title),
								getResources().getString(R.string.mobile_bind_content));
					} else {
						createBindMobileDialog(getContext().getResources().getString(R.string.mobile_bind_title));
					}
				}
			}
			CurveLog.trace(4209, 1101, data.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
			break;
		}
		default:
			break;
		}
	}

	public void handleDataResult(CtrlData mResponse) {
		// A row count of -1 ends the login at once: a direct finish when no check code is needed
		// and an emergency login otherwise. Any other count is parsed as control data for the
		// branch list, codes, account types, check-code need and which rows show.
		int size = mResponse.getRowCount();
		if (size == -1) {
			if (!authenticodeNeeded) {
				finishLoginDirectly();
			} else {
				handleEmergencyLogin((String) null);
			}
		} else {
			String yybContent = mResponse.getStringData(36609);
			CurveLog.debug("DEBUG", "content=" + yybContent);
			// Only the low byte is used as the index, so 0x103 gives 3.
			int yybSelected = mResponse.getIntData(36609) & 0xff;
			if (yybContent != null) {
				String[] yybItems = yybContent.split("\n");
				if (yybContent != null) {
					showYybCodeList(yybItems, yybSelected);
				}
			}
			int yybIndex = getYybIndex();
			// When the server's branch differs from the saved one and there is a non-empty list,
			// one switch to the saved index is sent. yybNames is read as it stands now, and the
			// row count decides when it is null.
			if (yybSelected != yybIndex && (yybNames != null ? yybNames.length : size) > 0 && canRequestYyb) {
				canRequestYyb = false;
				Message message = new Message();
				message.what = LoginHandler.SWITCH_YYB_STATUS;
				message.arg1 = yybIndex;
				loginHandler.sendMessage(message);
			}
			if ("33".equals(this.brokerId)) {
				String codeContent = mResponse.getStringData(36657);
				CurveLog.debug("DEBUG", "code=" + codeContent);
				int codeSelected = mResponse.getIntData(36657) & 0xff;
				if (codeContent != null) {
					String[] codes = codeContent.split("\n");
					if (codes != null && codes.length > 0) {
						yybCodes = new String[codes.length];
						for (int i = 0; i < codes.length; i++) {
							yybCodes[i] = codes[i].trim();
						}
					}
				}
			}
			String typeContent = mResponse.getStringData(36610);
			if (typeContent != null) {
				ParsedOptions options = parseAccountTypes(typeContent.split("\n"));
				int typeSelected = mResponse.getIntData(36610) & 0xff;
				int accountTypeIndex = getAccountTypeIndex();
				int savedTypeIndex = weituoInfoManager.getSavedAccountTypeIndex();
				// A non-zero server type that differs from the saved preference is stored on the
				// manager. Otherwise the manager's saved index is used unless it is -1, and then
				// the preference. For example, server 2 and preference 0 store and show 2, while
				// server 0, preference 1 and manager -1 show 1.
				if (typeSelected != accountTypeIndex && typeSelected != 0) {
					weituoInfoManager.setSavedAccountTypeIndex(typeSelected);
				} else if (savedTypeIndex != -1) {
					typeSelected = savedTypeIndex;
				} else {
					typeSelected = accountTypeIndex;
				}
				showAccountTypeList(options, typeSelected);
			}
			// Reset on every reply, so a missing or unparsable control 36642 means no check code.
			authenticodeNeeded = false;
			String authContent = mResponse.getStringData(36642);
			if (authContent != null) {
				String[] authItems = authContent.split("\n");
				if (authItems != null && authItems.length > 0) {
					try {
						if (Integer.parseInt(authItems[0]) == 1) {
							authenticodeNeeded = true;
						}
					} catch (Exception e) {
					}
				}
			}
			// Row visibility comes from control 36635 only when double_authentication is 0, and
			// goes through LoginHandler so the views change on its thread.
			if (RequestCenter.getFunctionConfig().getIntValue("double_authentication", 0) == 0) {
				String ctrlContent = mResponse.getStringData(36635);
				if (ctrlContent != null && ctrlContent.length() > 0) {
					String[] ctrlItems = ctrlContent.split("\n");
					if (ctrlItems.length >= 1) {
						Message message = new Message();
						message.what = LoginHandler.CTRL_VISIBLE_STATUS;
						message.obj = ctrlItems[0];
						loginHandler.sendMessage(message);
					}
				}
			}
		}
	}

	// Each item is a one-character code followed by the display name.
	private ParsedOptions parseAccountTypes(String[] items) {
		// Returns null for a null or empty array, which showAccountTypeList then ignores.
		ParsedOptions options = null;
		if (items != null && items.length > 0) {
			options = new ParsedOptions();
			options.names = new String[items.length];
			options.codes = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				options.names[i] = items[i].substring(1);
				options.codes[i] = items[i].substring(0, 1);
			}
		}
		return options;
	}

	private void handleLoginSuccess(BinaryFrame data) {
		// With a body, it marks the runtime as logged in and routes to one pending target. Without
		// a body, it shows an error, reports status 4 with -1 and clears the stored login params
		// and time.
		if (data != null && data.getBytes() != null) {
			if ("166".equals(brokerId)) {
				scheduleDelayedTask(1000L);
			}
			((HexinApplication) this.getContext().getApplicationContext()).setCurrentAccount((String) null);

			RuntimeDataManager rdm = RequestCenter.getRuntimeDataManager();
			if (rdm != null) {
				rdm.setLoggedIn(true);
				// Sets a preference so a later start can restore this login.
				PrefsUtil.putBoolean(getContext(), "is_restore_gj_zx_login", "_key_guojin_zx_autologin", true);
				rdm.setAccount(accountEdit.getText().toString());
				// Only the first pending target in this order is consumed per success: auth, 2702,
				// 3200, 3752, 3751, goto, 3423, then frame 3848. Any later flags stay set for the
				// next success.
				if (pendingAuthFlag) {
					pendingAuthFlag = false;
					AccountHelper instance = AccountHelper.getInstance(getContext());
					AuthPageLauncher.launch(instance.getLoginAccount(), instance.getLoginTime());
				} else if (pendingCode2702) {
					pendingCode2702 = false;
					RequestPacket packet = new RequestPacket(0, 2702);
					packet.setNeedCheck(false);
					packet.setTransition(0);
					RequestCenter.gotoPage(packet);
				} else if (pendingCode3200) {
					pendingCode3200 = false;
					RequestPacket packet = new RequestPacket(0, 3200);
					packet.setNeedCheck(false);
					RequestCenter.gotoPage(packet);
				} else if (pendingCode3752) {
					pendingCode3752 = false;
					RequestPacket packet = new RequestPacket(0, 3752);
					packet.setParam(new RequestParam(5, Integer.valueOf(3752)));
					packet.setNeedCheck(false);
					RequestCenter.gotoPage(packet);
				} else if (pendingCode3751) {
					pendingCode3751 = false;
					RequestPacket packet = new RequestPacket(0, 3751);
					packet.setParam(new RequestParam(5, Integer.valueOf(3751)));
					packet.setNeedCheck(false);
					RequestCenter.gotoPage(packet);
				} else if (pendingGotoFlag) {
					pendingGotoFlag = false;
					RequestCenter.gotoPage(PageRouter.build(pendingRuntimeParam));
				} else if (pendingCode3423) {
					pendingCode3423 = false;
					RequestPacket packet = new RequestPacket(0, 3423);
					packet.setParam(new RequestParam(5, Integer.valueOf(3423)));
					packet.setNeedCheck(false);
					RequestCenter.gotoPage(packet);
				} else if (specialGotoFlag) {
					specialGotoFlag = false;
					RequestPacket packet = new RequestPacket(0, 3848);
					// The stored frame is reopened at page index 0.
					runtimeParam.setPageIndex(0);
					packet.setParam(new RequestParam(21, runtimeParam));
					packet.setNeedCheck(false);
					RequestCenter.gotoPage(packet);
				} else {
					RequestPacket packet;
					if (redirectFlag) {
						PageJumpConfig webViewUrl = PageJumpConfig.getInstance();
						webViewUrl.fromLogin = true;
						webViewUrl.needBack = false;
						redirectFlag = false;
						packet = new RequestPacket(1, 2250);
						packet.setTransition(0);
						rdm.setAutoJump(false);
						rdm.setForceJump(true);
					} else {
						packet = null;
					}
					// The default route prefers page 2075 for is_guojin, then a direct frame id,
					// then the pending back flow, which posts the restart dialog unless
					// pendingCheckFlag is set. Otherwise the PageRouter default applies.
					int isguojin = RequestCenter.getFunctionConfig().getIntValue("is_guojin", 0);
					if (pendingPageId != null && isguojin == 10000 && pendingPageId.equals(String.valueOf(2075))) {
						rdm.setAccount(accountEdit.getText().toString());
						packet = new RequestPacket(0, 2075);
						pendingPageId = null;
					} else if (directGotoFrameId != 0) {
						packet = new RequestPacket(0, directGotoFrameId);
						directGotoFrameId = 0;
					} else if (pendingBackFlag) {
						pendingBackFlag = false;
						if (!pendingCheckFlag) {
							showRestartDialog();
						}
					} else {
						packet = PageRouter.build(null);
					}
					// A pending type 34 param rides on the packet. It is cleared whether or not it
					// was used.
					if (packet != null) {
						packet.setNeedCheck(false);
						if (pendingGotoParam != null) {
							packet.setParam(pendingGotoParam);
						}
						pendingGotoParam = null;
						RequestCenter.gotoPage(packet);
					}
				}
			}
		} else {
			showDialog(getContext().getResources().getString(R.string.system_info),
					getContext().getResources().getString(R.string.weituo_notice));
			RequestCenter.notifyRequestStatus(4, -1);
			AccountHelper.getInstance(getContext()).setLoginParams((AccountHelper.LoginParams) null);
			AccountHelper.getInstance(getContext()).setLoginTime(0L);
		}
	}

	protected void scheduleDelayedTask(long offset) {
		// Runs DelayedLoginTask after the given delay on the shared static timer.
		netTimer.schedule(new DelayedLoginTask(this), offset);
	}

	private void finishLoginDirectly() {
		((HexinApplication) getContext().getApplicationContext()).setCurrentAccount((String) null);
		RuntimeDataManager rdm = UserManager.getInstance().getRuntimeDataManager();
		if (!rdm.isLoggedIn()) {
			rdm.setLoggedIn(true);
			PrefsUtil.putBoolean(getContext(), "is_restore_gj_zx_login", "_key_guojin_zx_autologin", true);
			rdm.setAccount(rdm.getLastAccount());
			int isguojin = RequestCenter.getFunctionConfig().getIntValue("is_guojin", 0);
			if (pendingPageId != null && isguojin == 10000 && pendingPageId.equals(String.valueOf(2075))) {
				RequestPacket packet = new RequestPacket(0, 2075);
				packet.setNeedCheck(false);
				RequestCenter.gotoPage(packet);
				pendingPageId = null;
			} else {
				RequestCenter.gotoPage(PageRouter.build(null));
			}
		}
	}

	private void dismissLoginDialog() {
		// Clears the field only when the dialog was showing.
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}

	public void createBindMobileDialog(String title) {
		post(new ShowBindMobileDialogRunnable(this, title));
	}

	public void showDialog(CharSequence title,
			CharSequence msg) {
		post(new ShowDialogRunnable(this, title, msg));
	}

	private boolean shouldShowClearingTip() {
		// True when the once-a-day option is off, or when today as a yyyyMMdd number is above the
		// saved one. With nothing saved the stored value is 0, so the first check shows the tip.
		return 10000 != RequestCenter.getFunctionConfig().getIntValue("weituo_clearing_tip_once", 0)
				|| Integer.parseInt(new SimpleDateFormat("yyyyMMdd").
				format(new Date())) > PreferenceUtil.getInt(getContext(),
				"_sp_config_transaction", "last_clearing_tip_date", 0);
	}

	private void saveClearingTipDate() {
		// Saves today as a yyyyMMdd number so shouldShowClearingTip can compare whole days.
		int value = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		PreferenceUtil.putInt(getContext(), "_sp_config_transaction", "last_clearing_tip_date", value);
	}

	public void showEmergyDialog(String content) {
		post(new ShowNoticeDialogRunnable(this, content));
	}

	private void showYybCodeList(String[] yybInfo, int currentSelection) {
		// The list helpers post their work and ignore null input; the posted runnables receive
		// this instance.
		if (yybInfo != null) {
			post(new SetSavedAccountsRunnable(this, yybInfo, currentSelection));
		}
	}

	private void showAccountListUpdate(String[] accountInfo, int currentSelection) {
		if (accountInfo != null) {
			post(new SetSavedAccountsAltRunnable(this, accountInfo, currentSelection));
		}
	}

	private void showAccountTypeList(ParsedOptions options, int currentSelection) {
		if (options != null) {
			post(new SetAccountListsRunnable(this, options, currentSelection));
		}
	}

	private void fillSavedAccountFields() {
		// Restores the account and communication password from the current saved info when its
		// branch matches the displayed one. Otherwise it blanks them and presets the switches,
		// leaving the account switch off under the alert feature. The dynamic password is always
		// cleared.
		String yyb = yybView != null ? yybView.getText().toString() : null;
		String type = accountTypeView != null ? accountTypeView.getText().toString() : null;
		if (yyb == null || type == null) {
			return;
		}
		WeituoAccountInfo info = WeituoInfoManager.getInstance(getContext()).getCurrentInfo();
		if (info == null || !isSameYyb(info.yybDisplayName)) {
			accountEdit.setText("");
			comPassEdit.setText("");
			accountCheckBox.setChecked(true);
			if (saveAccountAlert) {
				accountCheckBox.setChecked(false);
			}
			comPassCheckBox.setChecked(false);
		} else {
			accountEdit.setText(info.account);
			accountCheckBox.setChecked(info.saveAccount);
			comPassEdit.setText(info.comPassword);
			comPassCheckBox.setChecked(info.saveComPassword);
		}
		dynamicPassEdit.setText("");
	}

	private boolean isSameYyb(String yyb) {
		// Compares the saved display name with the shown branch text exactly.
		String currYyb = yybView.getText().toString();
		return currYyb != null && yyb.equals(currYyb);
	}

	public int getInstanceid() {
		// Returns -1 when the registry throws for this view.
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.getInstanceId(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void request() {
		AppUserInfo info = RequestCenter.getUserInfo();
		if (firstLoginFlow) {
			requestCount++;
			if (!RequestCenter.isVisitorMode()) {
				if ((info.getMobile() != null && info.getMobile().length() != 0) || ColorUtil.isPhoneNumber(info.getUserName())) {
					sendMobileRequest(true, info.getMobile());
				} else {
					queryBindPhone(info.getUserName());
				}
			} else {
				// In visitor mode touches alternate: odd counts open the user login, even counts
				// send the mobile request. Where onForeground checks the user, it opened the login.
				if (!shouldCheckLogin && requestCount % 2 == 1) {
					RequestCenter.executeLogin(new LoginCommand(1, 0, false));
				} else {
					sendMobileRequest(true, info.getMobile());
				}
			}
		} else {
			sendMobileRequest(true, info.getMobile());
		}
	}

	private void sendAccountRefreshMessage() {
		// The handler refreshes the account adapter only if the list popup has been built.
		loginHandler.sendEmptyMessage(LoginHandler.ACCOUNT_LIST_STATUS);
	}

	public void sendMobileRequest(boolean send, String accountNo) {
		// Posts the token login after 10 ms normally. When this view or the runtime manager flags
		// a reload, both flags are cleared and the reload runnable is posted instead.
		if (!reloadFlag && (RequestCenter.getRuntimeDataManager() == null || !RequestCenter.getRuntimeDataManager().isReload())) {
			postDelayed(new SendLoginRequestWithTokenRunnable(this, send, accountNo), 10L);
		} else {
			reloadFlag = false;
			RequestCenter.getRuntimeDataManager().setReload(false);
			postDelayed(new ReloadRequestRunnable(this, send, accountNo), 10L);
		}
	}

	private void hideAuthenticode() {
		// Hiding the row also turns off the check-code comparison in validateLoginInputs.
		LinearLayout layout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);
		layout.setVisibility(View.GONE);
		authenticodeShown = false;
	}

	private void showAuthenticode() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);
		layout.setVisibility(View.VISIBLE);
		getNewAuthentiCode();
		authenticodeShown = true;
	}

	/**
	 * Draws independent codes for the check-code row and the pass-type row and empties both
	 * inputs, so an old typed code no longer matches.
	 */
	private void getNewAuthentiCode() {
		this.authenticodeView.setText(generateAuthenticodeText());
		authenticodeEdit.setText("");
		if (passTypeEdit != null && passTypeAuthenticode != null) {
			this.passTypeAuthenticode.setText(generateAuthenticodeText());
			passTypeEdit.setText("");
		}
	}

	private String generateAuthenticodeText() {
		// nextInt(9999) gives 0 to 9998, which is padded to four digits, so 42 becomes "0042".
		// Test mode always shows "0000".
		int number = new Random().nextInt(9999);
		return RequestCenter.isTestMode() ? "0000" : String.format("%04d", Integer.valueOf(number));
	}

	public void sendMobileCtrlRequest(boolean send, int frameId, int pageId, int reqCtrl, String mobile, String yybList) {
		// Builds "reqctrl=N\r\nmobile=M", adding "\r\nyyblist=L" when a list is given. send picks
		// the direct path over the queued one.
		StringBuilder param = new StringBuilder();
		param.append("reqctrl=").append(reqCtrl).append("\r\nmobile=").append(mobile);
		if (yybList != null && yybList.length() > 0) {
			param.append("\r\nyyblist=").append(yybList);
		}
		if (send) {
			RequestCenter.sendRequestDirectly(frameId, pageId, getInstanceid(), param.toString());
		} else {
			RequestCenter.sendRequest(frameId, pageId, getInstanceid(), param.toString());
		}
	}

	private void queryBindPhone(String account) {
		// The reply returns as a type 4 BinaryFrame and is handled in handleStructResult.
		String query = buildAccountQuery(account);
		RequestCenter.sendRequest(4209, 1101, getInstanceid(), query);
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		boolean handled = false;
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			if ((v == scrollFrame || v == accountTypeButton || v == yybButton || v == this.wordStyleButton) && keyboardHelper != null) {
				keyboardHelper.hide();
			}
			if (v == accountEdit || v == comPassEdit
					|| v == tradePassEdit || v == dynamicPassEdit
					|| v == yybButton || v == accountTypeButton
					|| v == loginButton) {
				if (accountNames == null) {
					request();
				} else {
					if (!shouldCheckLogin) {
						requestCount++;
					}
					if (!canLoginFromTouch()) {
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	/**
	 * Moves focus to the next visible row in the order communication, dynamic, pass-type, check
	 * code, and returns true. When no row follows, it clicks login and returns false.
	 */
	public boolean handleOnImeActionEvent(int id, View v) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		LinearLayout dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
		LinearLayout changeLayout = (LinearLayout) findViewById(R.id.weituo_layout_change_password);
		LinearLayout authenticodeLayout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);

		if (v == accountEdit) {
			tradePassEdit.requestFocus();
		} else if (v == tradePassEdit) {
			if (layout.getVisibility() == View.VISIBLE) {
				comPassEdit.requestFocus();
			} else if (dynamicLayout.getVisibility() == View.VISIBLE) {
				dynamicPassEdit.requestFocus();
			} else if (changeLayout.getVisibility() == View.VISIBLE) {
				passTypeEdit.requestFocus();
			} else if (authenticodeLayout.getVisibility() == View.VISIBLE) {
				authenticodeEdit.requestFocus();
			} else {
				handleClick(loginButton);
				return false;
			}
		} else if (v == comPassEdit) {
			if (dynamicLayout.getVisibility() == View.VISIBLE) {
				dynamicPassEdit.requestFocus();
			} else if (changeLayout.getVisibility() == View.VISIBLE) {
				passTypeEdit.requestFocus();
			} else if (authenticodeLayout.getVisibility() == View.VISIBLE) {
				authenticodeEdit.requestFocus();
			} else {
				handleClick(loginButton);
				return false;
			}
		} else if (v == dynamicPassEdit) {
			if (changeLayout.getVisibility() == View.VISIBLE) {
				passTypeEdit.requestFocus();
			} else if (authenticodeLayout.getVisibility() == View.VISIBLE) {
				authenticodeEdit.requestFocus();
			} else {
				handleClick(loginButton);
				return false;
			}
		} else if (v == passTypeEdit) {
			if (authenticodeLayout.getVisibility() == View.VISIBLE) {
				authenticodeEdit.requestFocus();
			} else {
				handleClick(loginButton);
				return false;
			}
		} else if (v == authenticodeEdit) {
			handleClick(loginButton);
			return false;
		}
		return true;
	}

	/**
	 * Empty here, though handleLoginCheck still reports the case as handled.
	 */
	public void doSpecialRequest() {
	}

	// Compares the layout bottom with the last one to detect the soft keyboard showing or hiding.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The reference height is taken once per instance. The tab bar height is removed from b
		// before the comparison, the store and the call to super.
		if (cachedLayoutHeight == 0) {
			cachedLayoutHeight = b;
		}
		if (lastLayoutHeight != 0) {
			if (tabBarShown) {
				b -= RequestCenter.getUiManager().getActivity().getResources().getDimensionPixelSize(R.dimen.tabbar_height);
			}
			// A smaller bottom while autoRequestFlag is set is taken as the keyboard opening, and
			// the jump view is hidden. A return to the first height while the flag is clear shows
			// the jump view again if it has children.
			if (lastLayoutHeight > b && autoRequestFlag) {
				uiHandler.sendEmptyMessage(0);
				if (jumpAppView != null)
					jumpAppView.setVisibility(View.INVISIBLE);
			} else if (b == cachedLayoutHeight && !autoRequestFlag) {
				uiHandler.sendEmptyMessage(1);
				if (jumpAppView != null && jumpAppView.getChildCount() > 0)
					jumpAppView.setVisibility(View.VISIBLE);
			}
		}
		lastLayoutHeight = b;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int type) {
		yybPopup.dismiss();
		if (type == 1) {
			saveAccountTypeIndex(position);
			tradePassEdit.setText("");
			showAccountListUpdate(accountNames, position);
		} else {
			tradePassEdit.setText("");
			saveYybIndex(position);
			if (ignoreYybSwitch && yybNames.length > 0) {
				// Sends a one-control change of 36609 to the picked position, the same text that
				// SWITCH_YYB_STATUS builds.
				String data = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" + position + "\r\nreqctrl=4483";
				RequestCenter.sendRequestDirectly(2602, 1803, getInstanceid(), data);
			}
			ignoreYybSwitch = true;
			showYybCodeList(yybNames, position);
			// 31 >> 1 = 15 clears bit 4, so the next automatic check of the save switch shows no
			// alert.
			saveAlertValue &= (SAVE_ACCOUNT_ALERT_VALUE >> 1);
			fillSavedAccountFields();
			if (keyboardHelper != null) {
				keyboardHelper.hide();
			}
		}
	}

	@Override
	public void onDismiss() {
		if (yybExpandView != null) {
			yybExpandView.clearData();
			yybExpandView = null;
		}
		accountTypeArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_arrow_down));
	}

	@Override
	public TitleStruct getTitleStruct() {
		// When login is required, the title gets a settings button on the right and the app title
		// in the middle. The left button is hidden in both cases.
		TitleStruct titleStruct;
		if (HexinApplication.getInstance().isLoginRequired()) {
			titleStruct = new TitleStruct();
			titleStruct.setRightView(ViewFactory.createTextButton(getContext(),
					getResources().getString(R.string.weituo_login_head_menu_settings), 1,
					new OpenPageClickListener(this)));
			View tw = ViewFactory.createTitleView(getContext(),
					getResources().getString(R.string.app_name) + "委托交易");
			if (HexinApplication.getInstance().isLoginRequired()) {
				titleStruct.setLeftVisible(false);
			}
			titleStruct.setMiddleView(tw);
		} else {
			titleStruct = new TitleStruct();
			titleStruct.setLeftVisible(false);
		}
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		// Always keeps the bottom bar visible.
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		ThemeUtil.addThemeView(this);
	}

	@Override
	public void onComponentContainerBackground() {
		onDismiss();
	}

	@Override
	public void onComponentContainerRemove() {
		ThemeUtil.removeThemeView(this);
	}

	private void fillAccountText() {
		// Puts the app user's name in the account field. A name starting "mx_" uses the mobile, or
		// the display name when the mobile is empty, and an empty result leaves the field alone.
		AppUserInfo rm = RequestCenter.getUserInfo();
		if (rm == null) {
			return;
		}
		String account = rm.getUserName();
		if (account.indexOf("mx_") == 0) {
			account = rm.getMobile();
			if (account == null || "".equals(account)) {
				account = rm.getDisplayName();
			}
		}
		if (account != null && !"".equals(account)) {
			setAccountTextView(account);
		}
	}

	private void setAccountTextView(String ac) {
		// Goes through LoginHandler so the field is set on the handler's thread.
		Message mg = new Message();
		mg.what = LoginHandler.ACCOUNT_STATUS;
		mg.obj = ac;
		loginHandler.sendMessage(mg);
	}

	private String getQryUserInfoRequestText() {
		// Builds a qry_userinfo_v1 request text with the GB2312-encoded user name, or returns null
		// without a user.
		AppUserInfo rm = RequestCenter.getUserInfo();
		if (rm == null) {
			return null;
		}
		String account = rm.getUserName();
		try {
			account = URLEncoder.encode(account.trim(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("host=trade\r\nurl=verify?reqtype=qry_userinfo_v1&qsid=65&yybid=1&type=1&usrname=")
				.append(account);
		return sb.toString();
	}

	protected void requestOpenMoniAccount() {
		// Reached from a bind query reply with code "0". It needs openAccountPassword to be
		// non-empty and otherwise only logs.
		if (openAccountPassword != null && !"".equals(openAccountPassword)) {
			buildAddUserRequest(openAccountPassword);
		} else {
			CurveLog.error("WeituoLogin", "requestOpenMoniAccount -> msg is error");
		}
	}

	private String buildAddUserRequest(String data) {
		// Builds the add_user request text from the encoded user name and the given value, or
		// returns null without a user.
		AppUserInfo rm = RequestCenter.getUserInfo();
		if (rm == null) {
			return null;
		}
		String account = rm.getUserName();
		try {
			account = URLEncoder.encode(account.trim(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("host=trade\r\nurl=verify?reqtype=add_user&usrname=").append(account).append("&pwd=").append(data);
		return sb.toString();
	}

	public void gotoVerifyPhoneNum() {
		// Replaces any earlier executor so only one delayed open is pending. The runnable runs on
		// the executor's own thread after phoneVerifyDelay.
		if (phoneVerifyExecutor != null) {
			try {
				phoneVerifyExecutor.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		phoneVerifyExecutor = Executors.newSingleThreadScheduledExecutor();
		phoneVerifyExecutor.schedule(new OpenPendingPageRunnable(this), phoneVerifyDelay, phoneVerifyUnit);
	}

	private View bindLogProblemPopup(View view) {
		// Shows the login-problem half of the shared popup layout and wires its call and find-code
		// entries.
		view.findViewById(R.id.keep_online_layout).setVisibility(View.GONE);
		view.findViewById(R.id.log_problem_layout).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.call_tv)).setOnClickListener(new CallServiceClickListener(this));
		((TextView) view.findViewById(R.id.findcode_tv)).setOnClickListener(new OpenAccountClickListener(this));
		return view;
	}

	private View bindKeepOnlinePopup(View view) {
		// Shows the timeout half and marks the saved choice among 15, 30, 180 and -1. The default
		// 180 marks index 2, and a saved value not in the list passes -1.
		view.findViewById(R.id.keep_online_layout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.log_problem_layout).setVisibility(View.GONE);
		ArrayList<Integer> lengths = new ArrayList<Integer>();
		lengths.add(15);
		lengths.add(30);
		lengths.add(180);
		lengths.add(-1);
		TextView mEtChannel = (TextView) view.findViewById(R.id.ko_channel);
		TextView mTvConfirm = (TextView) view.findViewById(R.id.ko_confirm);
		SystemSettingLoginLength lengthListPane = (SystemSettingLoginLength) view.findViewById(R.id.length_list);
		lengthListPane.changeImageState(lengths.indexOf(PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180)));
		mTvConfirm.setOnClickListener(new SelectTimeoutClickListener(this, lengths, lengthListPane));
		mEtChannel.setOnClickListener(new DismissPopupClickListener(this));
		return view;
	}

	private void showKeepOnlinePopup(View view) {
		// Reuses the yybPopup field for a full-screen bottom popup, so a later onItemClick dismiss
		// acts on whichever popup was opened last.
		view.findViewById(R.id.head_layout).setOnClickListener(new CloseMenuClickListener(this));
		yybPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		yybPopup.setFocusable(true);
		yybPopup.setOutsideTouchable(true);
		yybPopup.setAnimationStyle(R.style.PopupAnimationSlide);
		yybPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ggqq_yindao_bg));
		yybPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		yybPopup.setOnDismissListener(new OnPopupDismissListener(this));
		if (keyboardHelper != null) {
			keyboardHelper.hide();
		}
	}

	private void sendPassTypeCtrl() {
		// Sends the trimmed code with a type tag chosen by passTypeIndex for types 0 to 2. Type 3
		// with a code sends nothing, and an empty code sends empty values.
		String code = passTypeEdit.getText().toString().trim();
		if (code != null && !"".equals(code)) {
			if (passTypeIndex == 1) {
				RequestCenter.sendRequestDirectly(2602, 20309, getInstanceid(),
						"ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=" + code + "\nctrlid_1=36782\nctrlvalue_1=DN");
			} else if (passTypeIndex == 2) {
				RequestCenter.sendRequestDirectly(2602, 20309, getInstanceid(),
						"ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=" + code + "\nctrlid_1=36782\nctrlvalue_1=SMC");
			} else if (passTypeIndex == 0) {
				RequestCenter.sendRequestDirectly(2602, 20309, getInstanceid(),
						"ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=" + code + "\nctrlid_1=36782\nctrlvalue_1=HEXIN");
			}
		} else {
			RequestCenter.sendRequestDirectly(2602, 20309, getInstanceid(),
					"ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=\nctrlid_1=36782\nctrlvalue_1=");
		}
	}

	@Override
	public void notifyThemeChanged() {
		accountCheckBox.initTheme();
		comPassCheckBox.initTheme();
		dynamicPassCheckBox.initTheme();
	}

	public void showPopWordStyleList() {
		// Builds the list popup once and then toggles it on each call. Its width is fixed from the
		// layout width at first open.
		if (wordStylePopup == null) {
			passTypeAdapter = new PassTypeAdapter();
			passTypeList = new ListView(appContext);
			passTypeList.setBackgroundResource(R.drawable.jiaoyi_login_pulldown_listview_bg);
			passTypeList.setCacheColorHint(getResources().getColor(R.color.transparent));
			passTypeList.setFooterDividersEnabled(true);
			passTypeList.setAdapter(passTypeAdapter);
			passTypeList.setDivider(new ColorDrawable(ThemeUtil.getColor(getContext(), R.color.list_divide_color)));
			passTypeList.setDividerHeight(1);
			passTypeList.setSelector(ThemeUtil.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

			wordStylePopup = new PopupWindow(passTypeList, wordStyleLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			wordStylePopup.setFocusable(true);
			wordStylePopup.setBackgroundDrawable(new BitmapDrawable());
			wordStylePopup.setOnDismissListener(new ArrowResetDismissListener(this));
		}

		if (wordStylePopup.isShowing()) {
			wordStylePopup.dismiss();
		} else if (!wordStylePopup.isShowing()) {
			wordStyleArrow.setImageResource(ThemeUtil.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
			wordStylePopup.showAsDropDown(wordStyleLayout);
		}
	}

	public void showPopAccoutList() {
		// Builds the saved-account popup once and toggles it, syncing the manager each time it
		// closes. Its width is half the icon size plus the field and button widths; for example,
		// 60, 500 and 60 give 590.
		if (accountPopup == null) {
			accountAdapter = new AccountListAdapter();
			Context context = WeituoLogin.appContext;
			accountList = new ListView(context);
			accountList.setCacheColorHint(getResources().getColor(R.color.transparent));
			accountList.setFooterDividersEnabled(true);

			float width = getResources().getDimension(R.dimen.moni_login_icon_width);
			accountPopup = new PopupWindow(accountList, (int) width / 2 + (accountEdit.getWidth() + accountMenuButton.getWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
			accountList.setAdapter(accountAdapter);
			accountPopup.setFocusable(true);
			accountPopup.setBackgroundDrawable(new BitmapDrawable());
			accountPopup.setOnDismissListener(new AccountPopupDismissListener(this));
		}

		if (accountPopup.isShowing()) {
			weituoInfoManager.sync();
			accountPopup.dismiss();
		} else if (!accountPopup.isShowing()) {
			accountAdapter.notifyDataSetChanged();
			accountPopup.showAsDropDown(accountEdit);
		}
	}

	public void removePopAccoutList() {
		// Closes the account popup only when it is showing, syncing first.
		if (accountPopup != null && accountPopup.isShowing()) {
			weituoInfoManager.sync();
			accountPopup.dismiss();
		}
	}

	public boolean isReLoad() {
		return reloadFlag;
	}

	public void setReLoad(boolean reload) {
		this.reloadFlag = reload;
	}

	protected void saveTradePasswordInfo() {
		// Stores the trade password, server info and time on the current saved info. A current
		// info must exist.
		WeituoInfoManager manager = WeituoInfoManager.getInstance(getContext());
		WeituoAccountInfo info = manager.getCurrentInfo();
		info.tradePassword = tradePassEdit.getText().toString();
		info.serverInfo = RequestCenter.getRuntimeDataManager().getServerInfo();
		info.loginTime = System.currentTimeMillis();
		manager.updateInfo(info);
		manager.save();
	}

	/**
	 * Lists the pass type names. Each row's label gets its own touch listener carrying the
	 * position and name.
	 */
	public class PassTypeAdapter extends BaseAdapter {
		public final WeituoLogin login = WeituoLogin.this;
		private LayoutInflater inflater = LayoutInflater.from(WeituoLogin.getAppContext());

		@Override
		public int getCount() {
			return passTypeNames == null ? 0 : passTypeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return passTypeNames == null ? null : passTypeNames[position];
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public void notifyDataSetChanged() {
			// Reloads the names from resources before redrawing.
			passTypeNames = getContext().getResources().getStringArray(R.array.change_pass_type);
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = passTypeNames[position];
			PassTypeViewHolder holder;
			if (convertView == null) {
				holder = new PassTypeViewHolder();
				convertView = inflater.inflate(R.layout.component_weituo_login_yyb_list_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.yyb_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				holder.icon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (PassTypeViewHolder) convertView.getTag();
			}
			holder.label.setText(item);
			holder.label.setOnTouchListener(new PassTypeTouchListener(this, position, item));
			return convertView;
		}

		class PassTypeViewHolder {
			public ImageView icon;
			public TextView label;
		}
	}

	public class AccountListAdapter extends BaseAdapter {
		public final WeituoLogin login = WeituoLogin.this;
		/**
		 * Fetched when the adapter is built, using the check-code flag and ptjy flag of that
		 * moment, and fetched again on each notifyDataSetChanged.
		 */
		ArrayList<WeituoAccountInfo> accounts = weituoInfoManager.getAccounts(authenticodeNeeded, ptjyEqualsYybFlag);
		private LayoutInflater inflater = LayoutInflater.from(WeituoLogin.getAppContext());

		@Override
		public int getCount() {
			return accounts == null ? 0 : accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts == null ? null : accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public void notifyDataSetChanged() {
			accounts = weituoInfoManager.getAccounts(authenticodeNeeded, ptjyEqualsYybFlag);
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WeituoAccountInfo item = accounts.get(position);
			AccountViewHolder holder;
			if (convertView == null) {
				holder = new AccountViewHolder();
				convertView = inflater.inflate(R.layout.item_weituo_muti_accout, null);
				holder.label = (TextView) convertView.findViewById(R.id.accout);
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}
			holder.label.setText(item.displayAccount);
			// Touching a label and tapping its icon both go to listeners holding that row's saved
			// info.
			holder.label.setOnTouchListener(new PostUpdateTouchListener(this, item));
			holder.icon.setOnClickListener(new DeleteAccountClickListener(this, item));
			return convertView;
		}

		class AccountViewHolder {
			public ImageView icon;
			public TextView label;
		}
	}

	/**
	 * Applies results on the thread its looper belongs to. The codes select row visibility,
	 * clearing inputs, filling the account, refreshing the account list, switching branch and the
	 * reload control send.
	 */
	class LoginHandler extends Handler {

		static final int CTRL_VISIBLE_STATUS = 0;
		static final int CLEAR_INPUT_STATUS = 1;
		static final int ACCOUNT_STATUS = 2;
		static final int ACCOUNT_LIST_STATUS = 4;
		static final int SWITCH_YYB_STATUS = 5;
		static final int RELOAD_STATUS = 7;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CTRL_VISIBLE_STATUS:
				setCtrlVisible(msg.obj);
				break;
			// Empties every input, with passTypeEdit null-checked.
			case CLEAR_INPUT_STATUS:
				accountEdit.setText("");
				comPassEdit.setText("");
				dynamicPassEdit.setText("");
				tradePassEdit.setText("");
				if (passTypeEdit != null) {
					passTypeEdit.setText("");
				}
				break;
			case ACCOUNT_STATUS:
				accountEdit.setText((String) msg.obj);
				break;
			case ACCOUNT_LIST_STATUS:
				if (accountAdapter != null) {
					accountAdapter.notifyDataSetChanged();
				}
				break;
			case SWITCH_YYB_STATUS:
			{
				tradePassEdit.setText("");
				String data = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" + msg.arg1
						+ "\r\nreqctrl=4483";
				RequestCenter.sendRequestDirectly(2602, 1803, getInstanceid(), data);
				showYybCodeList(yybNames, msg.arg1);
				// 0x17 is 0b10111 and clears bit 3, so 31 becomes 23 and the next automatic check
				// shows no alert.
				saveAlertValue = saveAlertValue & 0x17;
				fillSavedAccountFields();
				break;
			}
			case RELOAD_STATUS:
				sendPassTypeCtrl();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Account type names and one-character codes at matching indexes, built by parseAccountTypes.
	 */
	public static class ParsedOptions {
		public String[] names;
		public String[] codes;

		/**
		 * Private, so only the enclosing class creates instances.
		 */
		private ParsedOptions() {
		}
	}
}
