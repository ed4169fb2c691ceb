package com.evtanix.android.component.caitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cairh.app.sjkh.MainActivity;
import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ShareConstants;
import com.evtanix.optimize.UpdateManager;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.CryptoUtil;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.StockMessageHandler;
import com.evtanix.optimize.StockQueryCallback;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.plat.android.Hexin;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/***
 * 网页JS调用客户端相关方法client.html;
 */
@Instrumented
public class CTBrowser extends Browser {
	/**
	 * Last stock posted to messageHandler or picked by parseStockData; in openStock the same
	 * object is stored here and sent as the message payload.
	 */
	private ContractInfo stock;
	/**
	 * Receives the stock messages from openStock, both the direct message with what = 1 and the
	 * StockQueryCallback result of a name lookup.
	 */
	private Handler messageHandler = new StockMessageHandler(this);
	/** 客户端传入的地址，只有与它同一主机的页面能取得手机号、账户信息或交来账户信息 */
	private String ownUrl;
	
	public CTBrowser(Context context) {
		super(context);
	}   

	public CTBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs after XML inflation, so the bridge client is installed here only
		// for views inflated from a layout.
		setWebViewClient(new  JsBridgeClient());
		//设置页面字体大小为固定值，不随系统字体大小变化
		WebSettings webSettings = getSettings();
		webSettings.setTextZoom(100);
		webSettings.setJavaScriptEnabled(true);//支持javascript脚本
	}

	@Override
	public void loadCustomerUrl(String url) {
		// Stored before loading so that later host checks compare against this address; until this
		// runs ownUrl is null.
		ownUrl = url;
		super.loadCustomerUrl(url);
	}
	
	/**
	 * Builds the newline-separated body of the stock-name query, asking for matches 0 to 20; for
	 * code 600000 the text is "match_stock=600000\nstartlimit=0\nendlimit=20".
	 */
	private String updateCustomTitle(String stockcode) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("match_stock=" + stockcode + "\n");
		buffer.append("startlimit=" + 0 + "\n");
		buffer.append("endlimit=" + 20);
		return buffer.toString();
	}
	
	/**
	 * Copies five response columns into a string table and turns each row into a ContractInfo,
	 * keeping the first one in the stock field. Returns true only when that first entry has both
	 * code and name; an empty response leaves stock unchanged and returns false.
	 */
	private boolean parseStockData(ResponseData response) {
		boolean flag = false;
		//版本
		Integer newVersion = (Integer) response.getData(34066);
		//市场标识
		Integer marketType = (Integer) response.getData(34067);
		//市场时间戳
		Long time_stamp = (Long) response.getData(34068);
		//数组行列
		int row = response.getRowCount();
		int col = response.getColumnCount();
		Logger.d("StockListSyncManager", "row="+row+"|marketType="+marketType+"|newVersion = "+newVersion);
		int[] nums = new int[] { 34065, 4, 55, 34064, 2 };//字段id
		// Each row gets col + 3 slots and the loop below skips rows shorter than 8, so a response
		// with fewer than 5 columns yields no stocks.
		String[][] data = new String[row][col + 3];//二维数组赋值
		String[] columns=new String[] { "", "code", "name", "pinyin", "market", 
				"market_order", "pinyin_key", "code_key"};
		// Slot order follows nums: slot 0 from 34065, 1 code from 4, 2 name from 55, 3 pinyin from
		// 34064, 4 market from 2; a column the response lacks leaves its slots null.
		for (int i = 0; i < nums.length; i++) {
				String[] values = response.getColumnValues(nums[i]);
				if (values != null) {
					for (int j = 0; j < row; j++) {
				      // Single quotes are doubled, the escaping SQL string literals use.
				      data[j][i] = values[j].replace("'", "''");
				}
			}
		}
		ArrayList<ContractInfo> stocks = new ArrayList<ContractInfo>();
		for (int i = 0; i < data.length; i++) {
			//必须保证添加的数据与传递的一致
			if (data[i] == null || data[i].length < 8) {
				continue;
			}
			ContractInfo stock = new ContractInfo();
			stock.code = data[i][1];//code
			stock.name = data[i][2];//name
			stock.pinyin = data[i][3];//pinyin
			stock.market = data[i][4];
			stocks.add(stock);
		}
		// Only the first parsed row is kept.
		if(stocks.size()>0){
			stock =stocks.get(0);
			flag= (stock.code!=null && stock.name!=null);
		}
		return flag;
	}

  @Instrumented
	public class JsBridgeClient extends Browser.SslIgnoringWebViewClient {
		JsBridgeClient() {
			super();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load on any certificate error, so such a page is not shown.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			AppUserInfo userInfo = RequestSender.getUserInfo();
			// Every com.ctsec.h5call URL is consumed with true below, whether or not its command
			// parses, so the WebView never tries to load it.
			if (url.startsWith("com.ctsec.h5call://")) {
				String params = "";
				JSONObject jsonObj = null;
				if(url.contains("paramjson=")){
					// Everything after the first "paramjson=" is the payload; a decoding or JSON
					// error is only printed and leaves jsonObj null, so the command is ignored.
					params = url.split("paramjson=", 2)[1];
					try {
						params = URLDecoder.decode(params, "utf-8");
						System.out.println("++++++++++++++++++++"+params);
						jsonObj = new JSONObject(params);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("++++++++++++++++++++"+e);
					}
				if (jsonObj != null) {
					String action = jsonObj.optString("action");
					if (!TextUtils.isEmpty(action)) {
						if (action.equalsIgnoreCase("hideTopBar")) {
								RequestSender.getActivity().getTitleBar().setVisibility(View.GONE);
						} else if (action.equalsIgnoreCase("openCRHSdk")) {
							int type = jsonObj.optInt("type");
							Intent _intent = new Intent();
							_intent.putExtra("type", type);
							// Starts MainActivity with the page's type, which optInt sets to 0
							// when absent.
							_intent.setClass(getContext(), MainActivity.class);
							getContext().startActivity(_intent);
						} else if(action.equalsIgnoreCase("traceUmengEvent")){
							//对应统计的id
							String mid = jsonObj.optString("id");
							String value = jsonObj.optString("value");
							HashMap<String,String > paramMap = new HashMap<String,String >();
							// The event id is both the map key and the last argument, so the
							// reported value sits under its own id.
							paramMap.put(mid, value);
							ClickReporter click = ClickReporter.getInstance(getContext());
							click.reportEvent("", "", "", null, 
							getContext(), paramMap, mid);
						} else if (action.equalsIgnoreCase("openNewAddress")) {
							String  address = jsonObj.optString("address");
							System.out.println("address"+address);
							CTBrowser browser = CTBrowser.this;
							if(browser instanceof WebView){
								// Loads the given address in this same browser and returns true at
								// once, before the shared return at the end of the scheme branch.
								WebviewInstrumentation.loadUrl((WebView) browser, address);
							}else{
							browser.loadUrl(address);}
							return true;
						} else if (action.equalsIgnoreCase("getMobilePhone")
								&& !UrlChecker.isOtherHost(getContext(), view.getUrl(), ownUrl)) {
							String js = "javascript:window.native."
									+ "getMobileNo" + "("
									+ userInfo.getMobileNo() + ");";
							if(view instanceof WebView){
								WebviewInstrumentation.loadUrl(view, js);
							}else{
								view.loadUrl(js);
							}
						} else if (action.equalsIgnoreCase("getAccountInfo")) {
								// Account details need both a logged-in state and a same-host
								// page; otherwise the page gets no reply.
								if (RequestSender.getLoginState().isLoggedIn()
										&& !UrlChecker.isOtherHost(getContext(), view.getUrl(), ownUrl)) {
									String js = "javascript:window.native."
											+ "getAccountInfo"
											+ "(" + AccountHelper.getInstance(getContext()).getAccountId() + ","
											+ AccountHelper.getInstance(getContext()).getAccountDetail()+");";
									if(view instanceof WebView){
										WebviewInstrumentation.loadUrl(view, js);
									}else{
									    view.loadUrl(js);}
								}
						} else if (action.equalsIgnoreCase("openStock")) {   //主要用来打开行情业务
							String stockcode = jsonObj.optString("code");
							// optString gives an empty string, not null, for a missing code, so
							// which path runs below depends on the name lookup.
							jsonObj.optString("type");
							String stockname = RequestSender.getStockName(stockcode);
							ContractInfo stockInfo = new ContractInfo(
									stockname, stockcode);
							System.out.println("mane="+stockname+" code="+stockcode);
							// An unknown name starts an asynchronous query built from
							// updateCustomTitle, whose StockQueryCallback later reports to
							// messageHandler; a known name is posted at once as a what = 1
							// message.
							if(stockname == null && stockcode !=null){
								RequestSender.request(
										8001,
										8002,
										-1,
										updateCustomTitle(stockcode),
										new StockQueryCallback(messageHandler, stockcode), true, true, false,
										   false);
							}else{
							Message message = new Message();
							message.what = 1;
							stock = stockInfo;
							message.obj = stock;
							messageHandler.sendMessage(message);
							}
						} else if (action.equalsIgnoreCase("showTopBar")) {
								RequestSender.getActivity().getTitleBar().setVisibility(View.VISIBLE);
						} else if (action.equalsIgnoreCase("setNativeTitleColor")) {
	
						} else if (action.equalsIgnoreCase("shareAccountInfo")) {
							String fundAccount = jsonObj
									.optString("fundAccount");
							String password = jsonObj.optString("password");
							// The account is decoded twice and the password three times with
							// CryptoUtil, each keeping only the text before the first "ct" or
							// "ctp" separator.
							String accountinfo = CryptoUtil
									.decode(CryptoUtil.decode(fundAccount)).split("ct")[0];
							String passwordinfo = CryptoUtil.decode(
									CryptoUtil.decode(CryptoUtil.decode(password))).split("ctp")[0];
							// Credentials are written only when a login state exists, the user is
							// not logged in and the page shares ownUrl's host; otherwise the
							// decoded values are dropped.
							if (RequestSender.getLoginState() != null
									&& !RequestSender.getLoginState().isLoggedIn()
									&& !UrlChecker.isOtherHost(getContext(), view.getUrl(), ownUrl)) { // 交易发起登录
								PrefsUtil.putString(getContext(),
										"_sp_save_wt_login_account", "wt_login_account", accountinfo);
								PrefsUtil.putString(getContext(),
										"_sp_save_wt_login_account", "wt_login_password", passwordinfo);
							}
	
						} else if (action.equalsIgnoreCase("openSettings")) {
							RequestMessage message = new RequestMessage(1, 2282);
							RequestSender.executeAction(message);
						} else if (action.equalsIgnoreCase("updateClient")) {
						   UpdateManager.getInstance().checkUpdate(false);
						} else if (action.equalsIgnoreCase("openMessageCenter")) {
							RequestMessage requestMessage = new RequestMessage(
									1, 2102);
							RequestSender.executeAction(requestMessage);
						} else if (action.equalsIgnoreCase("openCustomerServices")) {
						} else if (action.equalsIgnoreCase("commonOp")) {
	
						}
					}
				}
				}else if (url.contains("client.html")){
				// Reached only for scheme URLs without "paramjson=" that mention client.html; the
				// payload after "weixinparam=" is URL-decoded, passed through CryptoUtil.decode,
				// then URL-decoded again before JSON parsing.
				if(url.indexOf("action=weixinshare")>=0 && url.contains("weixinparam=")){
					String weixinparam = url.split("weixinparam=", 2)[1];
					System.out.println("weixinparam="+weixinparam);
					try {
						weixinparam = URLDecoder.decode(weixinparam, "utf-8");
						weixinparam = CryptoUtil.decode(weixinparam);
						weixinparam = URLDecoder.decode(weixinparam, "utf-8");
						JSONObject  _jsonObj = new JSONObject(weixinparam);
						// getString throws when title, message or url is missing, and the catch
						// below swallows it, so nothing is shared.
						String title = _jsonObj.getString("title");
						String description = _jsonObj.getString("message");
						String _url = _jsonObj.getString("url");
						System.out.println("title="+title);
						System.out.println("message="+description);
						System.out.println("url="+url);
				        RequestSender.share(getContext(),ShareConstants.SHARE_TYPE,title,description,null,_url,null,"gg");		 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
				return true;
			}else if (url.startsWith("objc://callIOSQuit")) {
				System.out.println("objc://callIOSQuit11111111111111");
				if (getContext() instanceof Hexin && CTBrowser.this.canGoBack()) {
					CTBrowser.this.goBack();
					System.out.println("goBack();");
				}else{
					if (getContext() instanceof Hexin) {
					  BrowserBackEvent _requestSender = new  BrowserBackEvent(1);
					  RequestSender.executeAction(_requestSender);
					  System.out.println("backAction");
					}
					else
					{
						((Activity) getContext()).finish();
						System.out.println("finishfinishfinish");
					}
				}
				return true;
			}
			// Any other URL falls through to the parent client.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	/**
	 *回调网页的分享结果 
	 */
	public void isSuccess(boolean success) {		
	   // Reports to the page as window.native.shareComplete(1,1) on success or (0,1) on failure;
	   // the second argument is always 1.
	   StringBuilder sb = new StringBuilder();
       sb.append("javascript:window.native.shareComplete(");       
       if (success) {
           sb.append("1");
       } else {
           sb.append("0");
       }
       sb.append(",");
       sb.append("1");
       sb.append(");");
       if(this instanceof WebView){
    	   WebviewInstrumentation.loadUrl(this, sb.toString());
       }else{
          this.loadUrl(sb.toString());}
	}

	
}
