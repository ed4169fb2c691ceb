/*
 * Shows one agreement in a WebView, checks whether the user has already signed it, and sends the
 * signing request. parseRuntimeParam first takes the frame id, sign flag and product name from the
 * ListItem passed by the list page. request() then either starts login or queries the signing
 * state for that flag. receive() turns error replies into posted LoginRunnable or ErrorRunnable
 * work, and turns binary replies into page content that is decoded and loaded on the UI thread.
 * SignWebViewClient shows a progress dialog while a page loads, and dismissProgressBar closes it;
 * the firstLoad flag coordinates the two.
 */
package com.evtanix.android.weituo.component.xyqs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.ListItem;
import com.evtanix.optimize.CheckChangeListener;
import com.evtanix.optimize.LoginRunnable;
import com.evtanix.optimize.ErrorRunnable;
import com.evtanix.optimize.ErrorDismissListener;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ByteUtil;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class xyqsSzLofSign extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, ComponentContainerListener, DataReceiver {
	private WebView webView;
	private TextView signTextView;// 已签署提示
	private Button signButton;//签署按钮
	private CheckBox agreeCheckBox;//同意复选框
	private SignWebViewClient webClient;
	private RelativeLayout contentLayout;//webView及按钮所在布局
	private byte[] rawData;
	private String htmlContent;//需要加载的网页
	private ActionHandler handler;
	private String productName;//产品名称
	private String[] titles;
	private int[] titleIds;
	/**
	 * Set to 3462 by both constructors and replaced by parseRuntimeParam; request() and onClick
	 * send both server calls to this frame.
	 */
	public int frameId;//签署界面的frameId
	/**
	 * Null until parseRuntimeParam gets a type-51 parameter; request() and openSignPage both read
	 * it.
	 */
	public String signFlag;//签署对应的标志，传入服务器时使用
	public final int PAGEID_SIAN_STATE = 22151;// 签署状态
	public final int PAGEID_SIAN = 22153;// 签署
	/**
	 * While true, dismissProgressBar does nothing; onPageStarted clears it only after its attempt
	 * to show the progress dialog.
	 */
	private boolean firstLoad = true;
	public xyqsSzLofSign(Context context) {
        super(context);
        //默认签署界面的值
        frameId = 3462;
    }

	public xyqsSzLofSign(Context context, AttributeSet set) {
        super(context, set);
        frameId = 3462;
    }
	
	@Override
	protected void onFinishInflate() {
		// Child views exist by the time onFinishInflate is called, so initView can look them up
		// here; later methods assume these fields are set.
		initView();
		super.onFinishInflate();
	}
	
	private void initView(){
		signTextView = (TextView)findViewById(R.id.sign_text_tv);
		contentLayout = (RelativeLayout)findViewById(R.id.xyqs_layout);
		signButton = (Button)findViewById(R.id.btn_agree);
		signButton.setOnClickListener(this);
		//默认签署按钮不可用
		signButton.setClickable(false);
		webView = (WebView)findViewById(R.id.webview);
		agreeCheckBox = (CheckBox)findViewById(R.id.xyqs_cx);
		agreeCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		WebSettings webS = webView.getSettings();
		webS.setDefaultTextEncodingName("UTF-8");
		// Cached resources are used whenever present, even if expired, and the network only on a
		// miss.
		webS.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webS.setJavaScriptEnabled(true);
		webClient = new SignWebViewClient();
		webView.setWebViewClient(webClient);
		handler = new ActionHandler();
		Resources res = this.getContext().getResources();
		// titles and titleIds are parallel resource arrays: openSignPage finds signFlag in titles
		// and opens the frame at the same index in titleIds.
		titles = res.getStringArray(R.array.xyqs_firstpage_title);
		titleIds = res.getIntArray(R.array.xyqs_firstpage_id);
	}
	
	@Override
	public void onClick(View v) {
		if(v==signButton){
			// The sign request carries an empty parameter string, unlike the state query in
			// request(), which passes signFlag.
			RequestSender.sendRequest(frameId, PAGEID_SIAN,
					getInstanceId(), "");
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}
	
	public int OnNotifyProcess(String data) {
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
        // Drops this view from InstanceRegistry, which getInstanceId consults.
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
	public void parseRuntimeParam(RuntimeParam param) {
		// Only type 51, the ListItem sent by the list page's sign label, is used; other types
		// leave frameId, signFlag and productName unchanged. The value is cast without a check, so
		// a type-51 parameter must hold a ListItem.
		if(param!=null&&param.getType()==51){
			Object data = param.getValue();
			ListItem item = (ListItem)data;
			frameId = item.frameId;
			signFlag = item.flag;
			productName = item.name;
		}
	}
	
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry
					.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	@Override
	public void receive(DataMessage message) {
		if(message instanceof PendingRequest){
			PendingRequest pdreq = (PendingRequest) message;
			if (pdreq != null) {
				// Error id 35409 goes to LoginRunnable and every other id to ErrorRunnable; both
				// are posted, so they run on the UI thread.
				int errCode = pdreq.getId();
				if (errCode == 35409) {
					post(new LoginRunnable(this));
				} else {
					post(new ErrorRunnable(this, message));
				}
			}
		}else if (message instanceof BinaryFrame) {
			final byte[] data = ((BinaryFrame) message).getBytes();
			// The answer comes on the network thread; the web view is used on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					try {
						// The reply is GBK text holding JSON, and parseExtendData takes
						// extend_return.data out of it. A null result makes new String(extendData)
						// throw, and the catch below absorbs it, so nothing is loaded.
						String value = new String(data, "GBK");
						String extendData = parseExtendData(value);
						htmlContent = new String(extendData);
						// First the data is tried as it stands: text with </html> after its first
						// character is cut just past the first </html> and loaded as HTML;
						// otherwise text that isUrl accepts is loaded as an address.
						int index = htmlContent.indexOf("</html>");
						if (index > 0) {
							htmlContent = htmlContent.substring(0, index + "</html>".length());
							WebviewInstrumentation.loadDataWithBaseURL(webView, null, htmlContent, "text/html", "UTF-8", null);
							return;
						}
						else if(isUrl(htmlContent)){
							WebviewInstrumentation.loadUrl(webView,htmlContent);
							return;
						}
						// Failing both, the data goes through ByteUtil.decode and is read as
						// gb2312; this time the cut is at the last </html>, and text that is
						// neither HTML nor a URL is still loaded as HTML.
						rawData = ByteUtil.decode(extendData, 0);
						htmlContent = new String(rawData, "gb2312");
						index = htmlContent.lastIndexOf("</html>");
						if (index > 0) {
							htmlContent = htmlContent.substring(0, index + "</html>".length());
							WebviewInstrumentation.loadDataWithBaseURL(webView, null, htmlContent, "text/html", "UTF-8", null);

						} else if(isUrl(htmlContent)) {
							WebviewInstrumentation.loadUrl(webView,htmlContent);
						}else{
							WebviewInstrumentation.loadDataWithBaseURL(webView, null, htmlContent, "text/html", "UTF-8", null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private boolean isUrl(String content){
		if (htmlContent.indexOf("htm") > 0||htmlContent.indexOf("http") >= 0
				||htmlContent.indexOf("www.") > 0) {
			return true;
		}else{
			return false;
		}
	}
	class SignWebViewClient extends WebViewClient implements
			DialogInterface.OnCancelListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops link navigation inside the loaded page; content changes only
			// through receive().
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Dismisses only if onPageStarted reached the dialog branch and cleared firstLoad.
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// firstLoad is set before the dialog is shown and cleared after, so a page started
			// while the view is hidden leaves it true, and onPageFinished does not dismiss a
			// dialog that was never shown.
			firstLoad = true;
			if (view.isShown()) {
	            try {
					ComponentRegistryCallback activity = SessionManager.getInstance().getUiManager();
					String title = getContext().getResources().getString(R.string.waiting_dialog_title);
					String notice = getContext().getResources().getString(
							R.string.waiting_dialog_notice);
					if (activity != null) {
						// This client is passed as the dialog's cancel listener, and its onCancel
						// does nothing.
						activity.showProgressDialog(this, title, notice);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				firstLoad = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}
	
	public void showAlreadySigned(){
		// The notice is built from productName, so before parseRuntimeParam runs, String.format
		// prints null in its place.
		signTextView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		String content = String.format("您已签署%s,无需重复签署！", productName);
		signTextView.setText(content);
	}
	
	public void showErrorDialog(DataMessage message){
		// Only a PendingRequest with non-null content shows a dialog; a missing caption falls back
		// to a default title, and ErrorDismissListener receives the error id for the OK button.
		if(message==null||!(message instanceof PendingRequest)){
			return;
		}
		PendingRequest pdreq = (PendingRequest) message;
		String title = pdreq.getCaption();
		String msg = pdreq.getContent();
		int errCode = pdreq.getId();
		// 显示错误信息对话框
		if (msg != null) {
			title = title==null? "提示:":title;
			AlertDialog dialog = new AlertDialog.Builder(this.getContext())  
			.setTitle(title)  
			.setMessage(msg)
			.setNegativeButton(getResources().getString(R.string.label_ok_key), new ErrorDismissListener(this,errCode)).create();
			dialog.show();
		}
	}
	class ActionHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The toast queued by requireLogin; no other what value has any effect.
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(
						getContext(),
						getContext().getResources().getString(
								R.string.login_first), 4000,
						1).show();
				break;
			default:
				break;
			}
		}
	}
	public static final int HANDLER_LOGIN_FIRST = 2;
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	
	public void openSignPage(){
		int length = 0;
		// Example: if signFlag equals titles[2] and titleIds[2] is nonzero, that frame is opened
		// with a type-5 parameter; no match or a zero id opens nothing. A null signFlag, or a
		// titleIds array shorter than titles, throws inside the try and is only logged.
		if(titles==null||titleIds==null){
			return;
		}
		length = titles.length;
		int index = -1;
		try{
			for(int i=0;i<length;i++){
				if(signFlag.equals(titles[i])){
					index = i;
					break;
				}
			}
			if(index!=-1&&titleIds[index]!=0){
				int frameId = titleIds[index];
				RequestMessage m = new RequestMessage(0, frameId);
				RequestParam p = new RequestParam(5,
						Integer.valueOf(frameId));
				m.setParam(p);
				RequestSender.executeAction(m);
			}
		}
		catch(Exception e){
			Log.w("XYQS",e.toString());
		}
		
	}
	
	private String parseExtendData(String extendData) {
		// Returns extend_return.data. The result is null for null or empty input or a JSON parse
		// error, and empty when data is absent, since that is optString's default. A missing
		// extend_return makes extend null, and the NullPointerException reaches the caller.
		String data=null;
		// 解析extend_return中的data项
		if (extendData == null || "".equals(extendData)) {
			return null;
		}
		try {
			JSONObject joo = new JSONObject(extendData);
			
			if(joo!=null){
				JSONObject extend  = joo.optJSONObject("extend_return");
				data = extend.optString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}
	
	@Override
	public void request() {
		if(!SessionManager.getInstance().getUserInfo().isLoggedIn()){
			//未登录处理
			requireLogin();
		}else{
			// Newline-separated key=value pairs with a single control, id 35408, valued signFlag;
			// a null signFlag is joined in as the text null.
			String param = "ctrlcount=1\nctrlid_0=35408\nctrlvalue_0=" + signFlag;
			RequestSender.sendRequest(frameId, PAGEID_SIAN_STATE, getInstanceId(), param);
		}
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		// The title text is productName, which stays null until parseRuntimeParam has run.
		String updateStr = productName;
		// 获取Title栏数据内容
		TitleStruct title = new TitleStruct();
		title.setTitle(updateStr);
		title.setBackVisible(true);
		title.setTitleVisible(true);
		return title;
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

	public void requireLogin(){
		// The toast goes through ActionHandler, and the login frame then opens as non-cancelable.
		Message msg = new Message();
		msg.what = xyqsSzLofSign.HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		int fid = 2602;// 登陆界面的frameId
		RequestMessage m = new RequestMessage(0, fid);
		m.setCancelable(false);
		RequestSender.executeAction(m);// 主动登陆
	}
	
	public void dismissProgressBar(){
		try {
			// Returns early while firstLoad is true, that is, when onPageStarted did not reach the
			// point after showing a dialog for the current load.
			if(firstLoad)
				return;
			ComponentRegistryCallback activity = SessionManager.getInstance().getUiManager();
			if(activity!=null)
				activity.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
