/*
 * Hosts a MallBrowser together with a notice image and a confirm button, and chooses which mall
 * page to load. onPageFinishInflate points the browser's failure and finish callbacks at this
 * object and exposes JsInterface to page script as "demo". onForeground, and later the confirm
 * button, either show the notice with the browser hidden or call loadUrl. loadUrl picks the login
 * page, the homepage, a pending product URL from parseRuntimeParam, or a reload, based on
 * productLoaded, loggedInState, lastAccount and loadFailed. When the login page finishes,
 * onLoadFinished passes the phone number and, if logged in, the account data to the page's
 * JavaScript, then forwards any pending product.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ComponentHost;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.JsonListParser;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.BranchManager;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页控件。
 * 通过WebView加载商城页面，并在登录页加载完成后向页面传递行情信息与交易登录信息。
 */
@Instrumented
public class MallFirstPageForZheshang extends LinearLayout
		implements MallBrowser.LoadFailListener, ComponentLifecycle, ComponentContainerListener, ComponentHost {

	/**
	 * Set by each page request from loadUrl or a same-host forwardProduct and never cleared, so
	 * later loadUrl calls only take the pending-product or reload branches.
	 */
	private boolean productLoaded = false;
	/**
	 * Holds the login state recorded at the last page choice; it is volatile because startPhone
	 * writes it on the WebView's JavaScript bridge thread.
	 */
	private volatile boolean loggedInState = false;
	/**
	 * Set by onPageLoadFail and cleared only when loadUrl retries the homepage for it.
	 */
	private boolean loadFailed = false;
	/**
	 * Holds the product URL from the runtime parameter; forwardProduct clears it once handled,
	 * whichever way it opens.
	 */
	private String pendingUrl;
    /**
     * Starts empty, so the first account check reloads the login page unless the saved account is
     * also empty.
     */
    private volatile String lastAccount = "";
    
	private MallBrowser browser;
	private ImageView noticeImage;
	private Button noticeConfirmButton;
	
    class JsInterface {

    	public static final String INTERFACE_NAME = "demo";

    	public static final String HQ_INFO_JS = "OnPhoneInfoBack";
    	public static final String PHONE_KEY = "mobile_phone";

    	public static final String LOGIN_INFO_JS = "OnLoginProcessListener";
    	public static final String ACCOUNT_KEY = "lg_account";
    	public static final String PWD_KEY = "lg_tradepwd";
    	public static final String YYB_KEY = "yyb_ip";

    	@JavascriptInterface
    	public void startPhone(String json) {
    		// Acts only while the app is logged out: the page's JSON supplies lg_account,
    		// lg_tradepwd and yyb_ip, which are saved with the current time as login time, and
    		// loggedInState becomes true. A parse error or an empty object changes nothing.
    		if (!isLoggedIn()) {
    			Map<String, String> map = null;
    			try {
    				map = JsonListParser.parseToMap(json);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			if (map != null && map.size() != 0) {
    				lastAccount = map.get(ACCOUNT_KEY);
    				loggedInState = true;

    				AccountHelper instance = AccountHelper.getInstance(getContext());
    				AccountHelper.AccountInfo accountInfo = instance.new AccountInfo(
    						map.get(ACCOUNT_KEY), map.get(PWD_KEY),
    						null, map.get(YYB_KEY), null, 
    						null, null, null, null);
    				instance.setAccountInfo(accountInfo);
    				instance.setLoginTime(System.currentTimeMillis());
    				instance.save();
    			}
    		}
    	}

    }

	public MallFirstPageForZheshang(Context context) {
		super(context);
	}
	
	public MallFirstPageForZheshang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() { //不显示标题栏
		TitleStruct result = new TitleStruct();
		result.setTitleBarVisible(false);
		return result;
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
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// Only value type 4 is read, as a String; a null or empty value keeps any earlier
			// pendingUrl.
			if (param.getValueType() == 4) {
				if (TextUtils.isEmpty((String)param.getValue())) {
					return;
				}
				pendingUrl = (String) param.getValue();
			}
		}
	}

	private boolean isLoggedIn() {
		// Without a login manager the user counts as logged out.
		return (RequestSender.getLoginManager() != null) ? RequestSender.getLoginManager().isLoggedIn() : false;
	}
	
	@Override
	public void onPageFinishInflate() {
		// The layout must hold a MallBrowser with id zs_mall_webview and both notice views, since
		// they are cast and used without null checks.
		browser = (MallBrowser) findViewById(R.id.zs_mall_webview);
		// 页面加载失败回调
		browser.setOnFailedToLoadUrlListener(this);
		// 页面加载完成回调
		browser.setOnBrowserLoadFinished(this);
		// 增加JS方法供页面回调
		browser.addJavascriptInterface(new JsInterface(),
				JsInterface.INTERFACE_NAME);
		
	    noticeImage = (ImageView) findViewById(R.id.mall_notice);
	    noticeConfirmButton = (Button) findViewById(R.id.mall_notice_confirm);
	    // Confirming hides the notice, shows the browser and runs the same page choice as
	    // onForeground.
	    noticeConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noticeConfirmButton.setVisibility(GONE);
				noticeImage.setVisibility(GONE);
				browser.setVisibility(VISIBLE);
				loadUrl();
			}
		});
	}

	@Override
	public void onPageLoadFail() {
		loadFailed = true;
	}

	@Override
	public void onLoadFinished(String url) {
		String loginUrl = getResources().getString(R.string.zs_mall_firstpage_login);
		// Uses getUrl() because MallBrowser reports null, and only an exact match with the
		// configured login URL goes on.
		if (loginUrl.equals(browser.getUrl())) { //页面为登录页
			// 填充行情信息
			String hqInfo = formHqInfo();
			// Example: a phone "123" gives javascript:OnPhoneInfoBack('{"mobile_phone":"123"}');
			// backslashes and quotes in the JSON are escaped for the single-quoted argument.
			String js = "javascript:" + JsInterface.HQ_INFO_JS + "('" + escapeJsString(hqInfo) + "')";
			if (browser instanceof WebView) {
				WebviewInstrumentation.loadUrl((WebView) browser, js);
			} else {	
				browser.loadUrl(js);
			}
			if (isLoggedIn()) {
				// 填充登录信息
				String loginInfo = formLoginInfo();
				js = "javascript:" + JsInterface.LOGIN_INFO_JS + "('" + escapeJsString(loginInfo) + "')";
				if (browser instanceof WebView) {
					WebviewInstrumentation.loadUrl((WebView) browser, js);
				} else {	
					browser.loadUrl(js);
				}
				// 当前已登录，跳转待打开的商品页面
				if (!TextUtils.isEmpty(pendingUrl)) {
					// The product is forwarded only after the login data has been passed to the
					// page.
					forwardProduct();
				}
			}
		}	
	}

	/**
	 * 填充登录信息的json字符串，格式：<br/>
	 * {"lg_account":"账号","lg_tradepwd":"密码","yyb_ip":"营业部地址"}
	 */
	public String formLoginInfo() {
		// Returns null if JSONObject rejects a value; escapeJsString passes null on, so the script
		// then receives the text 'null'.
		JSONObject ret = new JSONObject();
		try {
			ret.put(JsInterface.ACCOUNT_KEY, AccountHelper.getInstance(getContext()).getAccount());
			ret.put(JsInterface.PWD_KEY, AccountHelper.getInstance(getContext()).getTradePassword());
			ret.put(JsInterface.YYB_KEY, BranchManager.getInstance(getContext()).getBranchIp());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ret.toString();
	}

	/**
	 * 填充行情信息的json字符串，格式：<br/>
	 * {"mobile_phone":"手机号码"}
	 */
	public String formHqInfo() {
		JSONObject ret = new JSONObject();
		try {
			// Spaces around the phone number are trimmed before it goes to the page.
			ret.put(JsInterface.PHONE_KEY, RequestSender.getUserInfo().getMobilePhone().trim());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ret.toString();
	}

	/**
	 * 转义为JS单引号字符串中的内容
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	@Override
	public void onBackground() {
	}

	private boolean isNoticeNeeded() {
		AppUserInfo uif = RequestSender.getUserInfo();
		// Having no user info counts as needing the notice.
		return uif == null ? true : uif.needsNotice();
	}
	
	@Override
	public void onForeground() {
		if (isNoticeNeeded()) {
			noticeConfirmButton.setVisibility(VISIBLE);
			noticeImage.setVisibility(VISIBLE);
			browser.setVisibility(GONE);
		} else {
			noticeConfirmButton.setVisibility(GONE);
			noticeImage.setVisibility(GONE);
			browser.setVisibility(VISIBLE);
			loadUrl();
		}
	}

	/**
	 * 加载待跳转的商品页面
	 */
	public void forwardProduct() {
		// A product on another host opens through UrlChecker, and productLoaded stays as it was.
		if (UrlChecker.isOtherHost(getContext(), pendingUrl, getResources().getString(R.string.zs_mall_firstpage_homepage))) {
			// 其他站点的商品页面不在带demo接口的商城页中加载，在客户端的网页页面中打开；商城页的加载状态不变
			new UrlChecker().open(null, pendingUrl, null, null, null, null, false, null);
			pendingUrl = null;
			return;
		}
		// A same-host product loads in this browser and counts as a loaded page.
		browser.loadCustomerUrl(pendingUrl);
		productLoaded = true;
		pendingUrl = null;
	}

	public void loadUrl() {
		if (browser == null) {
			return;
		}
		boolean loggedIn = isLoggedIn();
		// True only when logged in and either nothing has loaded yet or loggedInState differs from
		// the current state. Example: first call while logged out with pendingUrl set skips the
		// first two branches and forwards the product; the same call without pendingUrl loads the
		// homepage.
		if (!((productLoaded && loggedInState == loggedIn) || (!loggedIn))) {
			//已登录，且页面未加载过或登录状态已改变，加载登录页。
			browser.loadCustomerUrl(getResources().getString(R.string.zs_mall_firstpage_login));
			// Recording the state here lets the next call see a later logout or login and reload.
			loggedInState = loggedIn;
			productLoaded = true;
		} else if (!productLoaded && !loggedIn && pendingUrl == null) {
			//未登录状态，进入商城首页。
			browser.loadCustomerUrl(getResources().getString(R.string.zs_mall_firstpage_homepage));
			loggedInState = loggedIn;
			productLoaded = true;
		} else if (pendingUrl != null) {
			//存在待跳转的商品页面。
			forwardProduct();
		} else {
			//交易账号与上次不同，重新加载登录页。
			String currentAccount = AccountHelper.getInstance(getContext()).getAccount();
			// Example: the page reported account A through startPhone and the saved account is now
			// B, so the login page reloads and lastAccount becomes B.
			if (!lastAccount.equals(currentAccount)) {
				browser.loadCustomerUrl(getResources().getString(R.string.zs_mall_firstpage_login));
				loggedInState = loggedIn;
				lastAccount = currentAccount;
				productLoaded = true;
			} else if (loadFailed) {
				//交易账号未变，但之前页面加载失败，显示首页。
				browser.loadCustomerUrl(getResources().getString(R.string.zs_mall_firstpage_homepage));
				// The homepage is retried only when the account is unchanged, and this clears the
				// failure flag.
				productLoaded = true;
				loadFailed = false;
			}
		}
	}
	
	@Override
	public void onRemove() {
		// After this, loadUrl returns early because browser is null.
		if (browser != null) {
			browser.destroy();
			browser = null;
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
	
	public int OnNotifyProcess(String s) {
		return 0;
	}

}
