/*
 * Hosts a WebView page for the component and connects it to the app's request layer.
 * parseRuntimeParam picks the page URL and calls initWebView, which exposes a JsBridge to page
 * scripts under the name "mobile". Page scripts then call JsBridge methods, which either send
 * function requests through RequestCenter or post HTTP forms directly. Replies return to the page
 * as javascript: URLs: receive turns DataMessage replies into MessageHandler messages, and the
 * bridge methods queue finished scripts there too, so every script is loaded by MessageHandler.
 * onPageFinishInflate must run before anything else, since it creates browser, handler and
 * storage.
 */
package com.evtanix.android.component.hengtai;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ByteCodec;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.GoToMainRunnable;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.JsonListParser;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FirstPageHttg extends LinearLayout implements ComponentLifecycle, ComponentContainerListener,DataReceiver{
	
	/**
	 * Set by onPageFinishInflate and cleared by onRemove; MessageHandler checks it for null so
	 * that replies arriving after removal are dropped.
	 */
	private Browser browser;
	/**
	 * Function id sent with each requestByJS call; no shown code changes it.
	 */
	private int functionId=21810;	
	/**
	 * Chosen in parseRuntimeParam from string resources; it is both the first page loaded and the
	 * base that PageClient compares links against.
	 */
	private String url;
	/**
	 * Created in onPageFinishInflate, so it is bound to the looper of the thread that runs that
	 * method; JsBridge methods and receive post to it instead of touching browser themselves.
	 */
	private MessageHandler handler;
	private boolean progressBarDismissed;
	/**
	 * Key/value store for the page, filled by JsBridge.setItem; it lives only as long as this
	 * view.
	 */
	private HashMap<String,String> storage;


	
	public FirstPageHttg(Context context) {
		super(context);
	}

	public FirstPageHttg(Context context,AttributeSet attrs) {
		super(context, attrs);
	}


	
	/**
	 * 当view inflate完成时调用此方法
	 */
	@Override
	public void onPageFinishInflate() {
		browser = (Browser)findViewById(R.id.view_browser);
		handler = new MessageHandler();
		storage = new HashMap<String,String>();
	}
	
	
	/**
	 * Needs browser from onPageFinishInflate and url from parseRuntimeParam, which is its only
	 * caller here and sets url first.
	 */
	private void initWebView()
	{

		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(0);
		//让网页适合屏幕尺寸
		webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true); 
	    PreferenceUtil.getPreference(getContext(), 
	    		"_sp_font_size", "news_font_size",
	    		0);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(true);
		browser.setWebViewClient(new PageClient());
		// Scripts reach this object as window.mobile; on current Android versions only its
		// @JavascriptInterface methods can be called from the page.
		JsBridge jsBridge=new JsBridge();		
		browser.addJavascriptInterface(jsBridge, "mobile");
		// Loads through WebviewInstrumentation when browser is a real WebView, otherwise through
		// Browser's own loadUrl; MessageHandler repeats the same split for every script it loads.
		if(!(browser instanceof WebView))
			browser.loadUrl(url);
		else
			WebviewInstrumentation.loadUrl((WebView)browser,url);
	}
	
	/**
	 * 转义字符串，使其可安全放入单引号包围的JS字符串中
	 */
	private static String escapeJs(String value)
	{
		if(value==null)
			return null;
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again; for example it's becomes it\'s and a newline becomes the two
		// characters \n, keeping the value inside one single-quoted JS literal. A null input gives
		// null, which string concatenation in the callers turns into the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	class PageClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating, and links to another host are
			// opened through UrlChecker instead; returning false lets same-host links load in
			// place.
			if(UrlChecker.isOtherHost(getContext(), url, FirstPageHttg.this.url))
			{
				//其他站点的页面不在带mobile接口的本页中加载，在客户端的网页页面中打开
				new UrlChecker().open(null, url, null, null, null, null, false, null);
				return true;
			}
		return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The interfaces are injected again at each page event (start, finish, each resource,
			// history update), so a page reached by any navigation gets them without a separate
			// setup step.
			browser.injectJavascriptInterfaces(view);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			browser.injectJavascriptInterfaces(view);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			browser.injectJavascriptInterfaces(view);
			super.onLoadResource(view, url);
		}
		
		/**
		 * 截取页面完成（无论是跳转、刷新还是按前进、后退等操作，
		 * 均引发此方法，网络阻塞或者操作过快，可视情况可在此调用injectJavascriptInterfaces方法）
		 * 
		 * */
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			browser.injectJavascriptInterfaces(view);
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
	}
	
	
	@Instrumented
	class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// Messages queued before onRemove end here instead of loading into a destroyed view.
			if(browser==null)
				return;//页面已移除
			// Message codes: 1 carries a reply body for callBack, 2 signals an error and calls
			// callBack with an empty string, 3 carries the user id for callUserId, 4 carries a
			// finished javascript: URL built by JsBridge.
			switch(msg.what)
			{
				case 1:
				{
					String str=(String) msg.obj;
					// For the body {"retcode":"0"} the loaded URL is
					// javascript:callBack('{"retcode":"0"}'); single quotes or line breaks in the
					// body are escaped by escapeJs.
					String js="javascript:callBack('" + escapeJs(str) + "')";
					if(!(browser instanceof WebView))
						browser.loadUrl(js);
					else
						WebviewInstrumentation.loadUrl((WebView)browser,js);
					break;
				}
				// The ErrorMessage placed in obj is not read here; the page only learns that the
				// request failed.
				case 2:
					if(!(browser instanceof WebView))
						browser.loadUrl("javascript:callBack('')");
					else
						WebviewInstrumentation.loadUrl((WebView)browser,"javascript:callBack('')");
					break;
				case 3:
				{
					String userId = (String)msg.obj;
					String js="javascript:callUserId('" + escapeJs(userId) + "')";
					if(!(browser instanceof WebView))
						browser.loadUrl(js);
					else
						WebviewInstrumentation.loadUrl((WebView)browser,js);
					break;
				}
				case 4:
					//JsBridge的方法在其自己的线程中运行，脚本在此交给页面
					if(!(browser instanceof WebView))
						browser.loadUrl((String)msg.obj);
					else
						WebviewInstrumentation.loadUrl((WebView)browser,(String)msg.obj);
					break;
				default:
					break;
			}
			
		}
		
	}

	/**
	 * Shows the shared progress dialog over browser with the waiting title and notice strings,
	 * then marks it as not dismissed so dismissProgressBar will act on it. A null registry
	 * callback is skipped, and other null dereferences are caught and logged.
	 */
	public void showProgressBar() {
		try{
			ComponentRegistryCallback callback = SessionManager.getInstance().getComponentRegistry();
			String title = null;
			String notice = null;
			title = getContext().getResources().getString(R.string.waiting_dialog_title);
			notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
			if(callback!=null)
				callback.showProgress(browser, title,notice);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		progressBarDismissed = false;
	}
	
	/**
	 * Calls dismissProgress only while progressBarDismissed is false; any exception is logged
	 * rather than thrown.
	 */
	public void dismissProgressBar()
	{
		try{
			if(!progressBarDismissed)
			{
				ComponentRegistryCallback callback = SessionManager.getInstance().getComponentRegistry();
				if(callback!=null)
					callback.dismissProgress();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void request() {
		
	}


	@Override
	public void receive(DataMessage msg) {
		// Sorts incoming messages by type: ErrorMessage becomes code 2, and BinaryFrame becomes
		// code 1 carrying the reformatted body. A null message or any other type is ignored. The
		// work goes through handler so that browser is only driven from that handler's thread.
		if(msg!=null)
		{
			if(msg instanceof ErrorMessage)
			{
				ErrorMessage errorMsg=(ErrorMessage)msg;
				Message message=new Message();
				message.what=2;
				message.obj=errorMsg;
				handler.sendMessage(message);
			}
			else if(msg instanceof BinaryFrame)
			{
				BinaryFrame biFrame=(BinaryFrame)msg;
				byte[] data = biFrame.getData();
				String body="";					
				try {
					// The frame bytes are read as GBK text; if GBK is unsupported the body stays
					// empty and the page gets callBack('').
					body=new String(data,"GBK");
					body=parseResponse(body);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Message message=new Message();
				message.what=1;
				message.obj=body;
				handler.sendMessage(message);

			}
			
		}
		
	}

	/**
	 * Reshapes a reply such as
	 * {"extend_return":{"retcode":"0","retmsg":"ok","extra_data":"..."},"list":[...]} into the
	 * flat object {"extra_data":"<decoded>","retcode":"0","retmsg":"ok","list":[...]}. Empty or
	 * null input, and input that is not valid JSON, give "".
	 */
	private String parseResponse(String responseString)
	{
		String result="";

		if(responseString!=null&&!"".equals(responseString))
		{
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				if(jsonObject!=null)
				{
				    JSONObject extJSON = jsonObject.optJSONObject("extend_return");
				    String extra_data=extJSON.optString("extra_data");
				    String retcode=extJSON.optString("retcode");
				    String retmsg=extJSON.optString("retmsg");
				    // extra_data arrives encoded; ByteCodec.decode with flag 0 yields bytes that
				    // are read as GBK text, and if GBK is unsupported the still-encoded value is
				    // kept.
				    byte[] decoded=ByteCodec.decode(extra_data, 0);
				    try {
						extra_data=new String(decoded,"GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}				    
					// optString returns the JSON text of the list, which is spliced in unquoted so
					// the page receives a real array or object; a missing or empty list becomes
					// the JSON string "".
					String list=jsonObject.optString("list");
					if(list==null||"".equals(list))
						list="\"\"";
					result="{\"extra_data\":"+JSONObject.quote(extra_data)+"," +
							"\"retcode\":"+JSONObject.quote(retcode)+"," +
							"\"retmsg\":"+JSONObject.quote(retmsg)+"," +
							"\"list\":"+list+"}";
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
					
		return result;
	}
	
	
	/**
	 * Registers this view with InstanceRegistry on every call and returns the id, or -1 if
	 * registration throws.
	 */
	private int getInstanceId()
	{
		int ret=-1;
		try {
			ret = InstanceRegistry.register(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Page scripts call these methods on the WebView's JavaScript thread, not the UI thread, so
	 * any result that must reach the page is passed to handler rather than loaded directly.
	 */
	@Instrumented
	public class JsBridge
	{
		JsBridge(){};
		
		@JavascriptInterface
	    public void requestByJS(String fieldContent)
		{
			// A user who is not logged in gets the login prompt, and no request is sent.
			if(!SessionManager.getInstance().getUser().isLogin())
			{
				promptLogin();				
			}
			else
			{
				// For fieldContent abc the body is the three lines ctrlcount=1, ctrlid_0=34080 and
				// ctrlvalue_0=abc.
				final StringBuilder content=new StringBuilder("ctrlcount=1\nctrlid_0=34080\nctrlvalue_0=");
				content.append(fieldContent);						
				RequestCenter.sendFunctionRequest(3752, functionId, getInstanceId(), content.toString());				
			}
		}
		/**
		 * 获得USERID
		 */
		@JavascriptInterface
		public void getUserId(){
			// An empty user id is sent when there is no user info, so the page still gets its
			// callUserId call.
			UserInfoManager um = UserInfoManager.getInstance(getContext());
			UserInfo2 userInfo = um.getUserInfo();
			String userId = "";
			if (userInfo != null) {
				userId = um.getUserId();
			}
			Message msg = new Message();
			msg.what = 3;
			msg.obj = userId;
			handler.sendMessage(msg);
		}
		
		/**
		 * 发送Http请求
		 * 
		 * */
		@JavascriptInterface			
		public void sendHttpRequest(String data) throws ClientProtocolException, IOException
		{
			try {
				// data must be JSON holding a url string and a param string; JsonListParser turns
				// param into a map whose entries are posted as form fields.
				JSONObject jsonObject = new JSONObject(data);
				final String htUrl = jsonObject.optString("url");
				String param = jsonObject.optString("param");				
				Map<String, String> responseMap = JsonListParser.parseToMap(param);
				ArrayList<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
				
				for (Map.Entry<String, String> entry : responseMap.entrySet()) 
				{					                
	                list.add(new BasicNameValuePair(entry.getKey().toString(),entry.getValue().toString()));                           
	            } 			
				// The POST runs synchronously on the bridge thread; an IOException propagates out
				// of the method as declared, whereas a JSONException is answered below with
				// callHTTP('').
				String responseStr=HttpClientUtils.post(htUrl, list, 1);
				String js="javascript:callHTTP('" + escapeJs(responseStr)
	                    + "')";
				handler.obtainMessage(4, js).sendToTarget();
				
			} catch (JSONException e) {
				handler.obtainMessage(4, "javascript:callHTTP('')").sendToTarget();

			}
			
		}
		
		/**
		 * 处理跨域访问url
		 * 
		 * */
		@JavascriptInterface			
		public void sendHttprequest(String url,String callback) throws ClientProtocolException, IOException
		{
			// Posts to url with no form fields and passes the response and the caller's callback
			// name to crossResponse; unlike sendHttpRequest, any failure here is caught and
			// answered with callHTTP('').
			try {
				String responseStr=HttpClientUtils.post(url, null, 1);
				String js="javascript:crossResponse('" + escapeJs(responseStr)
	                    + "','"+ escapeJs(callback) +"')";
				handler.obtainMessage(4, js).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(4, "javascript:callHTTP('')").sendToTarget();
			}
			
		}
		
	    @JavascriptInterface
	    public void goToMain()
	    {
	    	try{
	    		// Posting to this view's queue makes GoToMainRunnable run on the UI thread; any
	    		// exception is swallowed.
	    		FirstPageHttg.this.post(new GoToMainRunnable(this));
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    }	    
	    
	    @JavascriptInterface
	    public void setItem(String key,String value)
	    {
	    	// A null key is ignored; a null value is stored as null.
	    	if(key!=null)
	    	{
	    		storage.remove(key);
	    		storage.put(key, value);
	    	}
	    }
	    
	    public String getItem(String key)
	    {
	    	if(key==null)
	    	{
	    		return null;
	    	}
	    	else
	    	{
	    		return storage.get(key);
	    	}
	    }
	    
	    public void clear()
	    {
	    	storage.clear();
	    }

	}
	
	
	@Override
	public TitleStruct getTitleStruct() {
		// Hides the title bar, and getBottomVisiable below hides the bottom bar, so the web page
		// fills the screen.
		TitleStruct titleStruct=new TitleStruct();
		titleStruct.setTitleBarVisible(false);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}


	@Override
	public boolean onMenuItemSelected(MenuItem item) {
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
	
	public int OnNotifyProcess(String arg0) {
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
		// Destroys the WebView once; a second call does nothing because browser is then null.
		if(browser!=null)
		{
			browser.destroy();
			browser=null;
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
	
	
	private void promptLogin()
	{	
		// Shows the login-first toast and sends a RequestPacket with id 2602, marked as not
		// needing login.
		ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first)
				,4000, 1).show();		
		RequestPacket packet = new RequestPacket(0, 2602);
		packet.setNeedLogin(false);
		RequestCenter.sendRequest(packet);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a type-5 param selects the page: the value 3752 picks ht_url and any other value
		// picks myht_url. With a null or other-typed param, url is left as it was, yet initWebView
		// still runs.
		if(param!=null&&param.getType()==5)
		{
			int value=((Integer)param.getValue()).intValue();
			if(value==3752)
			{
				url=getContext().getResources().getString(R.string.ht_url);
			}
			else
			{
				url=getContext().getResources().getString(R.string.myht_url);
			}
		}
		
		initWebView();
	}

}
