/*
 * Lists the products that can be signed, lets the user pick one, then walks a numbered sequence of
 * signing steps in which each step either loads a document URL into the WebView or sends a server
 * request whose reply is shown. All server replies enter through receive(), which sorts them by
 * type. A BinaryFrame is parsed as the product table until a step has started; after that it is
 * handed to a task as agreement content. CtrlData goes through MessageHandler to fill the
 * read-only user form, and a PendingRequest is posted to a task. The field step is shared by
 * onClick, goBack, updateStep, buildRequest and parseExtendReturnText. initViews must run before
 * request(), which does nothing until initialized is set.
 */
package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.optimize.JhlcContractSignDataTask;
import com.evtanix.optimize.JhlcContractSignDismissListener;
import com.evtanix.optimize.JhlcContractSignClickListener;
import com.evtanix.optimize.JhlcContractSignIdleDismissListener;
import com.evtanix.optimize.JhlcContractSignReadyTask;
import com.evtanix.optimize.JhlcContractSignErrorTask;
import com.evtanix.optimize.JhlcContractSignSignTask;
import com.evtanix.optimize.JhlcContractSignPopupDismissListener;
import com.evtanix.optimize.JhlcContractSignSpinnerTask;
import com.evtanix.optimize.JhlcContractSignTextWatcher;
import com.evtanix.optimize.JhlcContractSignDownloadListener;
import com.evtanix.optimize.JhlcContractSignOkClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同签定
 */
@Instrumented
public class JhlcContractSign extends ColumnDragableTableWeiTuo implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,TitleBar.TitleBarBackListener,HexinSpinnerExpandViewWeiTuo.OnHexinSpinnerItemClickListener,ComponentLifecycle, ComponentContainerListener,DataReceiver {


	/**
	 * Replaced with a new list on each successful parseContractJson call and set to null by
	 * onRemove. Its positions line up with productNames and the table rows, so selectedIndex
	 * indexes all three.
	 */
	private List<ProductItem> contractItems = new ArrayList<ProductItem>();//基金协议请求返回数据
	private String[] columnTitles = null;//表头
	private int[] columnIds;//表名ID
	/**
	 * parseContractJson fills one slot per column with -1 and copies each slot into the colour
	 * matrix, so every cell gets colour -1.
	 */
	private int[] fieldsTableIndex;
	/**
	 * buildRequest joins this with the ctrlSeg pieces below; each piece after the first starts
	 * with CRLF so the controls stay on separate lines.
	 */
	private static String ctrlPrefix0 = "ctrlcount=6\r\nctrlid_0=36801\r\nctrlvalue_0=";//基金产品代码
	private static String ctrlSeg1 = "\r\nctrlid_1=36814\r\nctrlvalue_1=";//风险揭示书url
	private static String ctrlSeg2 = "\r\nctrlid_2=36812\r\nctrlvalue_2="; //风险等级
	private static String ctrlSeg3 = "\r\nctrlid_3=36813\r\nctrlvalue_3=";//角色 委托人签字
	private static String ctrlSeg4 = "\r\nctrlid_4=36809\r\nctrlvalue_4="; //理财协议
	/**
	 * Unlike ctrlPrefix0, this has no count line and no leading CRLF; request() adds
	 * "ctrlcount=1\r\n" in front and sends it alone.
	 */
	private static String ctrlPrefixAlt = "ctrlid_0=36824\r\nctrlvalue_0=";//风险说明
	private static String ctrlSeg5 = "\r\nctrlid_5=36802\r\nctrlvalue_5="; //账户类型
	/**
	 * Ranges from 0 to 5 and is set only while step is 3; buildRequest sends it with the step 0
	 * request made by resetToStart.
	 */
	private int riskLevel;//风险等级
	private RelativeLayout normalLayout;
	private LinearLayout productListLayout, userInfoLayout = null;

	/**
	 * all of the widget
	 */

	private ColumnDragableTableWeiTuo.ColumnTableAdapter listAdapter;
	private RelativeLayout productSpinner;
	private EditText productCodeEdit;
	private RelativeLayout productCodeLayout;
	private Button optionButton, refreshButton;
	private Button moreButton;
	private WebView webView;
	private ContractWebViewClient webViewClient;
	/**
	 * Starts true. onPageStarted sets it false after asking for a progress dialog, and
	 * dismissProgressBar acts only while it is false.
	 */
	private boolean progressDismissed = true;
	/**
	 * Read from config in initViews; when true, page loads neither show nor dismiss the progress
	 * dialog.
	 */
	private boolean hideProgressBar;
	private TextView titleView;
	private EditText userNameEdit = null,userSexEdit = null,idTypeEdit = null,idNumberEdit = null,phoneEdit = null,postcodeEdit = null,emailEdit = null,addressEdit = null;

	/**
	 * data variables
	 */
	private int instanceId;
	/**
	 * Set as the last step of initViews so request() cannot send before the widgets and flags
	 * exist.
	 */
	private boolean initialized;
	private byte[] signData;// webView填充数据
	private String contractData;
	/**
	 * Static, so every instance shares one copy; setCtrlStruct overwrites only the fields whose
	 * server value is present.
	 */
	private static SignInfo signInfo = new SignInfo();
	private boolean readyFlag = false;

	private String[] NoProductMessage = { "没有可签署合同的产品" };//没有产品
	private String[] SelectProduct = { "请选择产品" };

	/**
	 * functionId goes with every request; subFunctionId is used by request() and is also passed to
	 * buildRequest.
	 */
	private int functionId = 3019,subFunctionId = 20220;
	/**
	 * spinnerEnabled is true after a parsed product table and false after a failed parse; onTouch
	 * uses it to switch the spinner's clickability.
	 */
	private boolean spinnerEnabled = false, dataLoaded = false;
	/**
	 * Copied from selectedProductIndex when the sign button is pressed; buildRequest and the URL
	 * steps of updateStep read the product at this position.
	 */
	private int selectedIndex = 0;
	/**
	 * -1 before any action, 0 on the product list, 1 and up inside the signing sequence; the next
	 * button adds one and goBack subtracts one.
	 */
	private int step = -1;
	private MessageHandler messageHandler;
	/**
	 * Once true, BinaryFrame replies are handled as agreement content rather than as the product
	 * table. hasRiskInfo records whether the last extend_return held data or content.
	 */
	private boolean showingDetailFlag = false,hasRiskInfo = false;
	/**
	 * 3 or 4 from initViews; step 4 shows its document only when this is 4, otherwise it falls
	 * back to the list.
	 */
	private int mode = 0;

	/**
	 * Chosen in initViews. updateStep tests them in the order jianghaiSign, xinanSign, urlSign,
	 * qsid55Sign, so the first true one decides each step.
	 */
	private boolean jianghaiSign = false, xinanSign = false, urlSign = false,qsid55Sign = false;
	/**
	 * -1 until a row is picked in the popup; the sign button refuses to start while it is
	 * negative.
	 */
	private int selectedProductIndex = -1;

	/**
	 * These static helpers give the task and listener classes imported from the optimize package
	 * access to private state. Setters return the value they store so a caller can use it inline.
	 */
	public static int setSelectedProductIndex(JhlcContractSign sign, int index) {
		sign.selectedProductIndex = index;
		return index;
	}

	/**
	 * Forwards to parseExtendReturnText, which also updates hasRiskInfo and, at step 3, riskLevel.
	 */
	public static String parseExtendReturn(JhlcContractSign sign, String response) {
		return sign.parseExtendReturnText(response);
	}

	public static void updateSpinner(JhlcContractSign sign, RelativeLayout layout, String[] names, int index, boolean flag) {
		sign.postSpinnerUpdate(layout, names, index, flag);
	}

	public static void showNotice(JhlcContractSign sign, DataMessage result) {
		sign.showNoticeDialog(result);
	}

	public static boolean setDataLoaded(JhlcContractSign sign, boolean loaded) {
		sign.dataLoaded = loaded;
		return loaded;
	}

	public static byte[] setSignData(JhlcContractSign sign, byte[] data) {
		sign.signData = data;
		return data;
	}

	public static String[] getTitles(JhlcContractSign sign) {
		return sign.titles;
	}

	public static String getCtrlPrefixAlt() {
		return ctrlPrefixAlt;
	}

	public static String setContractData(JhlcContractSign sign, String data) {
		sign.contractData = data;
		return data;
	}

	public static boolean setHasRiskInfo(JhlcContractSign sign, boolean flag) {
		sign.hasRiskInfo = flag;
		return flag;
	}

	public static int[] getFieldsTableIndex(JhlcContractSign sign) {
		return sign.fieldsTableIndex;
	}

	public static EditText getProductCodeEdit(JhlcContractSign sign) {
		return sign.productCodeEdit;
	}

	public static boolean checkUrl(JhlcContractSign sign, String str) {
		return sign.isUrl(str);
	}

	public static boolean setInitialized(JhlcContractSign sign, boolean flag) {
		sign.initialized = flag;
		return flag;
	}

	public static void showPrompt(JhlcContractSign sign, String message) {
		sign.showPromptDialog(message);
	}

	public static boolean setReadyFlag(JhlcContractSign sign, boolean flag) {
		sign.readyFlag = flag;
		return flag;
	}

	public static String[] getProductNames(JhlcContractSign sign) {
		return sign.productNames;
	}

	public static RelativeLayout getProductSpinner(JhlcContractSign sign) {
		return sign.productSpinner;
	}

	public static boolean setShowingDetailFlag(JhlcContractSign sign, boolean flag) {
		sign.showingDetailFlag = flag;
		return flag;
	}

	public static String[] getSelectProduct(JhlcContractSign sign) {
		return sign.SelectProduct;
	}

	public static String[] getNoProductMessage(JhlcContractSign sign) {
		return sign.NoProductMessage;
	}

	public static ColumnDragableTableWeiTuo.ColumnTableAdapter getListAdapter(JhlcContractSign sign) {
		return sign.listAdapter;
	}

	public static boolean hasRiskInfo(JhlcContractSign sign) {
		return sign.hasRiskInfo;
	}

	public static byte[] getSignData(JhlcContractSign sign) {
		return sign.signData;
	}

	public static String getContractData(JhlcContractSign sign) {
		return sign.contractData;
	}

	public static WebView getWebView(JhlcContractSign sign) {
		return sign.webView;
	}

	public static List getContractItems(JhlcContractSign sign) {
		return sign.contractItems;
	}

	public static boolean isDataLoaded(JhlcContractSign sign) {
		return sign.dataLoaded;
	}

	public static int getFunctionId(JhlcContractSign sign) {
		return sign.functionId;
	}

	public static int getSubFunctionId(JhlcContractSign sign) {
		return sign.subFunctionId;
	}

	public static int getInstanceIdOf(JhlcContractSign sign) {
		return sign.getInstanceId();
	}

	public static boolean isReadyFlag(JhlcContractSign sign) {
		return sign.readyFlag;
	}


	public JhlcContractSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhlcContractSign(Context context) {
		super(context);
	}


	/**
	 * Dispatches on the id of the clicked view: back, start signing, next step, or open the
	 * product popup.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnMore) {//更多或者返回
			//查看产品页点击返回
			goBack();
		} else if (id == R.id.button_option) {//点击合同签署按钮
			// With an empty product list the sign button does nothing and shows no prompt.
			int size = contractItems.size();
			if (size >= 1){
				// selectedProductIndex is set only by the popup, so choosing a row from the table
				// alone leaves it at -1 and leads to the prompt.
				selectedIndex = selectedProductIndex;
				if(selectedIndex<0){
					String msg = getContext().getResources().getString(R.string.jhlc_contract_prompt);
					showPromptDialog(msg);
				}else{
					// onStepSelected runs before updateStep so the list is hidden and
					// showingDetailFlag is set before the step 1 request goes out and its reply
					// arrives.
					step = 1;
					onStepSelected(step);
					updateStep(step);
				}
			}
		} else if (id == R.id.refreshButton) {//下一步按钮
			// No upper bound is checked here; updateStep sends out-of-range steps to resetToStart,
			// for example step 5 without qsid55Sign returns to step 0 and reloads the list.
			step++;
			updateStep(step);

		} else if (id == R.id.product_code_spinner && productNames != null) {//下拉框点击
			showSpinnerPopup(productSpinner, productNames, 1);//点击下拉框
		}
	}


	/**
	 * Inside the sequence, back goes one step down and replays that step, for example from step 2
	 * back to step 1. At step 0 or -1 it posts a browser back event for the enclosing screen.
	 */
	private void goBack() {
		if (step > 0) {
			//WebView内的返回
			step--;
			updateStep(step);
		} else {
			//其它页面内的返回统一处理
			RequestSender.postEvent(new BrowserBackEvent(1));
		}
	}

	/**
	 * Picks each step's content by flag precedence and loads a URL or sends a request. For
	 * example, with urlSign set, step 1 loads the notice URL, step 2 the contract URL and step 3
	 * the agreement URL. Step 4 with mode 3 resets to the list.
	 */
	private void updateStep(int step1) {//签署协议点击
		switch (step) {
			case 0://默认
				resetWebView(step);
				titleView.setText(getResources().getString(R.string.jhlc_contract_title));
				break;
			case 1://风险揭示声明书
				if (jianghaiSign) {
					// For any non-null webView the instanceof test is true, so the
					// WebviewInstrumentation branch is the one that runs.
					if (!(webView instanceof WebView)) {
						webView.loadUrl("http://www.securities.example/content.jsp");
					}else {
						WebviewInstrumentation.loadUrl(webView, "http://www.securities.example/content.jsp");
					}
					titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
				} else if (xinanSign) {
					// Shows the user form instead of the page; setCtrlStruct fills that form when
					// CtrlData arrives.
					userInfoLayout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					RequestSender.sendDataRequest(functionId, 20267, getInstanceId(),
							buildRequest(subFunctionId));
					titleView.setText(getResources().getString(R.string.xinan_contract_title));
				} else if(urlSign){
					String url;
					if (!(webView instanceof WebView)) {
						url = contractItems.get(selectedIndex).getNoticeUrl();
						webView.loadUrl(url);
					}else {
						url = contractItems.get(selectedIndex).getNoticeUrl();
						WebviewInstrumentation.loadUrl(webView, url);
					}
				} else if(qsid55Sign){
					// Puts the list layout back first; setCtrlStruct hides it again and shows the
					// user form when qsid55Sign is set.
					resetWebView(step);
					RequestSender.sendDataRequest(functionId, 20267, getInstanceId(),
							buildRequest(subFunctionId));
					titleView.setText(getResources().getString(R.string.xinan_contract_title));
				}else{
					// The reply comes back as a BinaryFrame, and because showingDetailFlag is
					// already true, receive passes it to the sign task.
					RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
					titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
				}
				break;
			case 2:
				if (jianghaiSign) {
					if (!(webView instanceof WebView)) {
						webView.loadUrl("http://www.securities.example/content.jsp");
					}else {
						WebviewInstrumentation.loadUrl(webView, "http://www.securities.example/content.jsp");
					}
					titleView.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
				} else if (xinanSign || qsid55Sign) {
					// The user form from step 1 is swapped back out for the WebView so the reply
					// content is visible.
					webView.setVisibility(View.VISIBLE);
					userInfoLayout.setVisibility(View.GONE);
					RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
					titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
				} else if(urlSign){
					String url;
					if (!(webView instanceof WebView)) {
						url = contractItems.get(selectedIndex).getContractUrl();
						webView.loadUrl(url);
					}else {
						url = contractItems.get(selectedIndex).getContractUrl();
						WebviewInstrumentation.loadUrl(webView, url);
					}
				}else {
					RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
					titleView.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
				}
				break;
			case 3://协议详情
				// parseExtendReturnText derives riskLevel only while step is 3, so this step's
				// reply sets the level sent later by resetToStart.
				titleView.setText(getResources().getString(R.string.jhlc_contract_zcglht));
				if (jianghaiSign) {
					if (!(webView instanceof WebView)) {
						webView.loadUrl("http://www.securities.example/content.jsp");
					}else {
						WebviewInstrumentation.loadUrl(webView, "http://www.securities.example/content.jsp");
					}
				} else if(urlSign){
					String url;
					if (!(webView instanceof WebView)) {
						url = contractItems.get(selectedIndex).getAgreementUrl();
						webView.loadUrl(url);
					}else {
						url = contractItems.get(selectedIndex).getAgreementUrl();
						WebviewInstrumentation.loadUrl(webView, url);
					}
				}else {
					RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
				}
				break;
			case 4://委托人资金来源说明书
				// mode is 4 when the config value is 0 or when qsid55Sign is set.
				if(mode == 4){
					titleView.setText("委托人资金来源说明书");
					if (jianghaiSign) {
						if (!(webView instanceof WebView)) {
							webView.loadUrl("http://www.securities.example/content.jsp");
						}else {
							WebviewInstrumentation.loadUrl(webView, "http://www.securities.example/content.jsp");
						}
					}else{
						RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
					}
				}else {
					resetToStart();
				}
				break;
			case 5:
				// Only qsid55Sign reaches step 5, because its sequence starts with the user form
				// at step 1 and so needs one more step.
				if(qsid55Sign){
					RequestSender.sendDataRequest(functionId, 20250, getInstanceId(), buildRequest(subFunctionId));
				}else {
					resetToStart();
				}
				break;
			// Covers steps of 6 or more and any negative value.
			default:
				resetToStart();
				break;
		}
	}

	/**
	 * requestData builds a step 0 request from contractItems at selectedIndex, so a product must
	 * already be chosen when this runs.
	 */
	private void resetToStart() {
		step = 0;
		resetWebView(step);
		titleView.setText(getResources().getString(R.string.jhlc_contract_title));
		requestData();
	}

	/**
	 * UI changes are deferred through View.post or messageHandler rather than made inside this
	 * method.
	 */
	@Override
	public void receive(DataMessage result) {
		if (result instanceof PendingRequest) {//风险揭示
			post(new JhlcContractSignDataTask(this, result));
		} else if (result instanceof CtrlData) {//个人信息
			CtrlData ctrl = (CtrlData) result;
			Message msg = new Message();
			msg.what = 3;
			msg.obj = ctrl;
			messageHandler.sendMessage(msg);
		} else if (result instanceof BinaryFrame) {//TC
			// The payload is decoded as GBK and must hold titles, dataID and data keys.
			byte[] data = ((BinaryFrame) result).getBuffer();
			try {
				if (!this.showingDetailFlag) {
					String dataString = new String(data, "GBK");
					JSONObject json = new JSONObject(dataString);
					if (json != null) {
						// Titles are split on ':' and column ids on ';'. Each id drops its first
						// two characters, so "D_2606" becomes 2606, which matches the "D_" keys
						// parseContractJson reads per row.
						titles = json.getString("titles").split(":");
						String[] dataIds = json.getString("dataID").split(";");
						this.productIds = new int[dataIds.length];
						for (int i = 0; i < dataIds.length; i++) {
							String id = dataIds[i].substring(2, dataIds[i].length());
							this.productIds[i] = Integer.valueOf(id);
						}
					}
					String tempData = json.getString("data");
					// Returns false when data is empty, "[]" or malformed; the error task then
					// runs and the spinner stays disabled.
					boolean is_success = parseContractJson(tempData);
					if (is_success) {
						spinnerEnabled = true;
						messageHandler.post(new JhlcContractSignReadyTask(this));
					} else {
						spinnerEnabled = false;
						post(new JhlcContractSignErrorTask(this));
					}
				} else {//协议
					post(new JhlcContractSignSignTask(this, data));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Builds a fresh popup on every call and stores it in popupWindow so onHexinSpinnerItemClick
	 * can dismiss it. The width adds the margin on both sides and the x offset shifts left by one
	 * margin: a 300px anchor with a 10px margin gives a 320px popup at x -10.
	 */
	private void showSpinnerPopup(View v, String[] list, int index) {
		if (list != null && list.length > 0) {
			spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
			spinnerView.setAdapter(getContext(), list, index, this);
			popupWindow = new PopupWindow(v);
			float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			popupWindow.setWidth(v.getWidth() + (int) (marginLeft * 2));
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so the outside-touchable setting can close the popup on
			// older Android versions.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(spinnerView);
			popupWindow.showAsDropDown(v, -(int) marginLeft, -(int) marginTop);
			popupWindow.setOnDismissListener(new JhlcContractSignPopupDismissListener(this));
		}

	}

	/**
	 * Does nothing when the name list is null; otherwise the spinner label is changed on the UI
	 * thread through a posted task.
	 */
	private void postSpinnerUpdate(RelativeLayout resID, String[] name,
								   int index, boolean flag) {
		String[] list = name;
		if (list != null) {
			post(new JhlcContractSignSpinnerTask(this, list, resID, index,
					flag));
		}
	}

	/**
	 * Returns the screen to the product list. Loading about:blank clears the last document so it
	 * does not show when the WebView is made visible again.
	 */
	private void resetWebView(int step) {
		this.productListLayout.setVisibility(View.VISIBLE);
		this.normalLayout.setVisibility(View.VISIBLE);
		this.refreshButton.setVisibility(View.GONE);
		this.webView.setVisibility(View.GONE);
		this.userInfoLayout.setVisibility(View.GONE);
		if (!(webView instanceof WebView)) {
			webView.loadUrl("about:blank");
		}else {
			WebviewInstrumentation.loadUrl(webView, "about:blank");
		}
	}

	/**
	 * Keeps every navigation inside the component's WebView and drives the shared progress dialog
	 * during page loads.
	 */
	@Instrumented
	class ContractWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener{

		private ContractWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!(view instanceof WebView)) {
				view.loadUrl(url);
			}else {
				WebviewInstrumentation.loadUrl(view, url);
			}
			return true;
		}

		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!JhlcContractSign.this.hideProgressBar) {
				dismissProgressBar();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The isShown check skips the dialog for loads in a hidden WebView, such as the
			// about:blank load from resetWebView.
			if (!JhlcContractSign.this.hideProgressBar && view.isShown()) {
				try {
					ComponentRegistryCallback callback = SessionManager.getInstance()
							.getProgressCallback();
					String title = getContext().getResources().getString(
							R.string.waiting_dialog_title);
					String msg = getContext().getResources().getString(
							R.string.waiting_dialog_notice);
					if (callback != null) {
						// Passes this client as the cancel listener; its onCancel does nothing.
						callback.showProgress(this, title, msg);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Set false even when there is no progress callback, in which case
				// dismissProgressBar finds no callback to call.
				progressDismissed = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

	}

	/**
	 * Acts only for step 1, switching from the product list to either the user form (xinanSign) or
	 * the WebView.
	 */
	private void onStepSelected(int step) {
		if (step == 1) {
			productListLayout.setVisibility(View.GONE);
			this.normalLayout.setVisibility(View.GONE);
			this.refreshButton.setVisibility(View.VISIBLE);
			showingDetailFlag = true;
			if (xinanSign) {
				userInfoLayout.setVisibility(View.VISIBLE);
				titleView.setText(getResources().getString(R.string.xinan_contract_title));
			} else {
				webView.setVisibility(View.VISIBLE);
				titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
			}
		}
	}


	//提取extendReturn中的字段
	private  String parseExtendReturnText(String response) {
		String text = null;
		if (response != null && !"".equals(response)) {
			try {
				JSONObject jobj = new JSONObject(response);
				if(jobj!=null){
					JSONObject json = jobj.optJSONObject("extend_return");
					if (json.isNull("data") & json.isNull("content")) {
						this.hasRiskInfo = false;
					} else {
						this.hasRiskInfo = true;
						// When both keys are present, data wins over content.
						if (json.has("data")) {
							text = json.optString("data");
						} else if (json.has("content")) {
							text = json.optString("content");
						}
					}

					if (step == 3) {
						String level;
						// A missing level counts as the highest risk, so a missing jj_fxjb_cur
						// gives 5, "中风险" gives 3 and any unlisted text gives 0.
						if (json.isNull("jj_fxjb_cur")) {
							level = "高风险";
						} else {
							level = json.optString("jj_fxjb_cur");
						}

						if ("高风险".equals(level)) {
							this.riskLevel = 5;
						} else if ("中高风险".equals(level)) {
							this.riskLevel = 4;
						} else if ("中风险".equals(level)) {
							this.riskLevel = 3;
						} else if ("中低风险".equals(level)) {
							this.riskLevel = 2;
						} else if ("低风险".equals(level)) {
							this.riskLevel = 1;
						} else {
							this.riskLevel = 0;
						}
					}
				}else{
					text = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return text;
	}


	@Override
	public void request() {
		if (initialized) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("ctrlcount=1\r\n").append(ctrlPrefixAlt).append("1");
			RequestSender.sendRequest(functionId, subFunctionId, getInstanceId(), buffer.toString());
		}
	}


	/**
	 * Asks for the product list with 20221 as both the request code and buildRequest's argument.
	 */
	private void requestData() {
		RequestSender.sendDataRequest(functionId, 20221, getInstanceId(), buildRequest(20221));
	}


	/**
	 * Turns the data array into productNames, contractItems and a table model. Every row object
	 * must hold a "D_<id>" entry for each column id; a missing key throws and the method returns
	 * false. For 3 rows and 5 ids it builds 3 by 5 value and colour matrices.
	 */
	private boolean parseContractJson(String tempData) {
		if (tempData != null && !"".equals(tempData) && !"[]".equals(tempData)) {
			try {
				JSONArray ja = new JSONArray(tempData);
				productNames = new String[ja.length()];
				// receive must set productIds before this runs, since it sizes the colour index
				// and every row.
				fieldsTableIndex = new int[productIds.length];
				for (int i = 0; i < productIds.length; i++) {
					this.fieldsTableIndex[i] = -1;
				}
				contractItems = new ArrayList<ProductItem>();
				if (ja.length() < 1) {
					ContractTableModel data = new ContractTableModel();
					data.ids = this.productIds;
					data.rows = ja.length();
					data.cols = productIds.length;
					data.values = (String[][]) null;
					data.colors = (int[][]) null;
					data.titles=this.titles;
					listAdapter.setTableModel(data);
					model = data;
					return true;
				}
				String[][] strValue = new String[ja.length()][productIds.length];
				int[][] colorValue = new int[ja.length()][productIds.length];
				for (int i = 0; i < strValue.length; i++) {
					JSONObject jo = (JSONObject) ja.opt(i);
					ProductItem item = new ProductItem();
					for (int k = 0; k < productIds.length; k++) {
						strValue[i][k] = jo.getString("D_"+productIds[k]);
						// Column 2607 supplies the popup names; if that column is absent, the
						// productNames entries stay null.
						if(productIds[k]==2607){
							productNames[i] = strValue[i][k];
						}
						fillProductItem(item, productIds[k], strValue[i][k]);
						colorValue[i][k] = fieldsTableIndex[k];
					}
					contractItems.add(item);
				}
				ContractTableModel data = new ContractTableModel();
				data.ids = this.productIds;
				data.rows = ja.length();
				data.cols = productIds.length;
				data.values = strValue;
				data.colors = colorValue;
				data.titles=this.titles;
				listAdapter.setTableModel(data);
				model = data;
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Copies one cell into the item field for its column id; ids not listed in the switch only
	 * show in the table.
	 */
	private void fillProductItem(ProductItem item, int key, String value){
    	switch (key) {
		case 2606://基金代码
			item.productCode = value;
			break;
		case 2631://账户类型
			item.accountType = value;
			break;
		case 2607://基金名称
			item.productName = value;
			break;
		case 3904://书面性法律文件 委托人签字   转托管协议
			item.contractUrl = value;
			break;
		case 2634://份额类型
			item.contractType = value;
			break;
		case 3905://书面性法律文件 委托人签字 理财计划服务协议
			item.agreementUrl = value;
			break;
		case 3903://书面性法律文件 委托人签字 风险揭示书
			item.noticeUrl = value;
			break;
    	}
    }
	

	/**
	 * At step 0 it sends product code, notice URL, risk level and agreement URL; other steps send
	 * only the product code. Then it adds a role value and usually the account type. For example,
	 * with qsid55Sign at step 3 it sends role 2 and no account type. selectedIndex must be a valid
	 * position in contractItems.
	 */
	private String buildRequest(int subFunctionId) {
		StringBuffer buffer = new StringBuffer();
		if(step == 0){
			buffer.append(ctrlPrefix0).append(contractItems.get(selectedIndex).productCode)//基金产品代码
				.append(ctrlSeg1).append(contractItems.get(selectedIndex).noticeUrl)//风险揭示声名书url
				.append(ctrlSeg2).append(riskLevel);//风险等级
				buffer.append(ctrlSeg4).append(contractItems.get(selectedIndex).agreementUrl);//理财协议
		}else{
			buffer.append(ctrlPrefix0).append(contractItems.get(selectedIndex).productCode);//基金产品代码		
		}
		// The role value is one less than the step for xinanSign at step 2 and for qsid55Sign from
		// step 2 on, because those flows spend step 1 on the user form.
		if((xinanSign && step==2) || qsid55Sign && step>=2){
			buffer.append(ctrlSeg3).append(this.step-1);//委托人签字		
		}else{
			buffer.append(ctrlSeg3).append(this.step);//委托人签字
			buffer.append(ctrlSeg5).append(contractItems.get(selectedIndex).accountType);//账户类型
		}
		
		return buffer.toString();
	}


	/**
	 * Registers the component on every call and returns -1 when registration throws
	 * RequestException.
	 */
	private int getInstanceId() {// 注册
		instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}


	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	/**
	 * 页面初始化
	 */
	private void initViews() {
		this.listAdapter = new ColumnDragableTableWeiTuo.ColumnTableAdapter();
		this.listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));
		listview.setAdapter(listAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = ((DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header));
		header.setSortable(false);
		header.setMhandler(handler);
		messageHandler = new MessageHandler();
		// The identity fields are made non-clickable; phone, postcode, email and address keep the
		// default setting.
		userNameEdit = (EditText) findViewById(R.id.et_uesr_name);
		userNameEdit.setClickable(false);
		userSexEdit = (EditText) findViewById(R.id.et_user_sex);
		userSexEdit.setClickable(false);
		idTypeEdit = (EditText) findViewById(R.id.et_user_zjlx);
		idTypeEdit.setClickable(false);
		idNumberEdit = (EditText) findViewById(R.id.et_user_zjhm);
		idNumberEdit.setClickable(false);
		phoneEdit = (EditText) findViewById(R.id.et_user_phone);
		postcodeEdit = (EditText) findViewById(R.id.et_user_yzbm);
		emailEdit = (EditText) findViewById(R.id.et_user_email);
		addressEdit = (EditText) findViewById(R.id.et_user_address);
		userInfoLayout = (LinearLayout) findViewById(R.id.layout_user_info);
		titleView = (TextView) findViewById(R.id.product_subscription_title);
		productSpinner = (RelativeLayout) findViewById(R.id.product_code_spinner);
		productSpinner.setOnClickListener(this);
		productSpinner.setOnTouchListener(this);
		productCodeLayout = (RelativeLayout) findViewById(R.id.product_code_rl);
		// The product code row is shown only when this config value equals 10000; a missing key
		// falls back to 0 and hides it.
		if (RequestSender.getConfig().getInt("hjlc_contract_is_need_show_code", 0) == 10000) {
			productCodeLayout.setVisibility(View.VISIBLE);
		} else {
			productCodeLayout.setVisibility(View.GONE);
		}
		productCodeEdit = (EditText) findViewById(R.id.product_code_et);
		productCodeEdit.addTextChangedListener(new JhlcContractSignTextWatcher(this));
		optionButton = (Button) findViewById(R.id.button_option);//合同签署
		optionButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.refreshButton);//下一步
		refreshButton.setOnClickListener(this);
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		productListLayout = (LinearLayout) findViewById(R.id.product_list);
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webViewClient = new ContractWebViewClient();
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(new JhlcContractSignDownloadListener(this));
		// The default here is 10000, so a missing key gives mode 3; only an explicit 0 gives mode
		// 4.
		if (RequestSender.getConfig().getInt("is_jianghai_contract_sign", 10000) == 0) {
			jianghaiSign = false;
			mode = 4;
		} else {
			jianghaiSign = false;
			mode = 3;
		}
		if (RequestSender.getConfig().getInt("is_xinan_contractsign", 0) == 0) {
			xinanSign = false;
		} else {
			xinanSign = true;
		}
		if(RequestSender.getConfig().getInt("jhlc_contract_sign_url_get_type", 0) == 10000){
			urlSign = true;
		}
		if (RequestSender.getConfig().getInt("jhlc_contract_sign_hide_progressbar", 0) == 10000) {
			hideProgressBar = true;
		} else {
			hideProgressBar = false;
		}
		// qsid comes from the account info query string. It is checked after the config flags so
		// that "55" forces mode 4 regardless of the earlier choice.
		String qsid = new QueryStringParser(RequestSender.getUiManager().getAccountInfo()).getValue("qsid");
		if("55".equals(qsid)){
			qsid55Sign = true;
			mode = 4;
		}
		initialized = true;
	}

	/**
	 * Holds the user details shown on the form; every field starts as an empty string, not null.
	 */
	static class SignInfo {
		String userName = "";
		String userSex = "";
		String idType = "";
		String idNumber = "";
		String phone = "";
		String postcode = "";
		String email = "";
		String address = "";

		private SignInfo() {
		}
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onBackground() {
		if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}

	}

	@Override
	public void onRemove() {
		if (listAdapter != null) {
			listAdapter = null;
		}
		contractItems = null;
		InstanceRegistry.unregister(this);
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
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Uses the same path as a table row click: it updates the spinner label and the product
		// code field.
		setDetailData(position);
	}


	/*
	 *    抬头标题和id
	 */
	private  String[] titles = new String[0];
	private  int[] productIds = new int[0];


	/**
	 * Shows a dialog only for a PendingRequest with non-null content, using "提示:" as the title
	 * when none is given. The control id goes to both the OK listener and the dismiss listener.
	 */
	private void showNoticeDialog(DataMessage result) {
		if (result != null && result instanceof PendingRequest) {
			PendingRequest pend = (PendingRequest) result;
			String title = pend.getTitle();
			String message = pend.getContent();
			int ctrlid = pend.getCtrlId();
			if (message != null) {
				title = (title == null) ? "提示:" : title;
				AlertDialog dialog = new AlertDialog.Builder(getContext())
						.setTitle(title)
						.setMessage(message)
						.setNegativeButton(getResources().getString(R.string.label_ok_key),
								new JhlcContractSignOkClickListener(this, ctrlid)).create();
				dialog.setOnDismissListener(new JhlcContractSignDismissListener(this, ctrlid));
				dialog.show();
			}
		}
	}

	/**
	 * Skips null or empty messages; otherwise shows a one-button dialog with separate click and
	 * dismiss listeners.
	 */
	private void showPromptDialog(String message) {
		if (message != null && !"".equals(message)) {
			Dialog dialog = new AlertDialog.Builder(getContext())
					.setTitle("提示！")
					.setMessage(message)
					.setPositiveButton("确定", new JhlcContractSignClickListener(this)).create();
			dialog.setOnDismissListener(new JhlcContractSignIdleDismissListener(this));
			dialog.show();
		}

	}

	/**
	 * The constructor seeds ids and titles from columnIds and columnTitles, and parseContractJson
	 * then replaces them with productIds and titles.
	 */
	class ContractTableModel extends ColumnDragableTableWeiTuo.ColumnTableModel {

		public ContractTableModel() {
			super();
			ids = JhlcContractSign.this.columnIds;
			titles = JhlcContractSign.this.columnTitles;
		}

	}

	/**
	 * Only what 3 is handled; receive sends CtrlData with that code.
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			CtrlData ctrl;
			switch (msg.what) {
				case 3:
					ctrl = (CtrlData) msg.obj;
					setCtrlStruct(ctrl);
					break;
				default:
					break;
			}
		}

	}

	private void setDetailData(int position) {
		// Updates the spinner label and the code field for the given row.
		if (contractItems != null && contractItems.size() > position && position >= -1) {
			postSpinnerUpdate(productSpinner, productNames, position, false);//下拉框内容设置
			String productCode = contractItems.get(position).getProductCode();
			productCodeEdit.setText(productCode);
		}

	}

	/**
	 * Fills the user form and signInfo from control values. Each value is split on '\n' and the
	 * second piece is used when there is more than one, so "label\nvalue" becomes "value", while a
	 * single piece is used as-is.
	 */
	private void setCtrlStruct(CtrlData ctrl) {
		if (ctrl != null) {
			// For qsid55Sign this reply is what switches the screen from the list to the user
			// form.
			if(qsid55Sign){
				this.productListLayout.setVisibility(View.GONE);
				this.normalLayout.setVisibility(View.GONE);
				this.refreshButton.setVisibility(View.VISIBLE);
				this.userInfoLayout.setVisibility(View.VISIBLE);
			}
			String name = ctrl.getCtrlValue(36753);
			if (name != null) {
				String[] nameDetail = name.split("\n");
				if (nameDetail != null && nameDetail.length > 1) {
					name = nameDetail[1];
				}
				userNameEdit.setText(name);
				signInfo.userName = name;
			}
			String idType = ctrl.getCtrlValue(36754);
			if (idType != null) {
				String[] typeDetail = idType.split("\n");
				if (typeDetail != null && typeDetail.length > 1) {
					idType = typeDetail[1];
				}
				idTypeEdit.setText(idType);
				signInfo.idType = idType;
			}
			String idNum = ctrl.getCtrlValue(36755);
			if (idNum != null) {
				String[] idDetail = idNum.split("\n");
				if (idDetail != null && idDetail.length > 1) {
					idNum = idDetail[1];
				}
				idNumberEdit.setText(idNum);
				signInfo.idNumber = idNum;
			}
			String address = ctrl.getCtrlValue(36756);
			if (address != null) {
				String[] addrDetail = address.split("\n");
				if (addrDetail != null && addrDetail.length > 1) {
					address = addrDetail[1];
				}
				signInfo.address = address;
				addressEdit.setText(address);
			}
			String postcode = ctrl.getCtrlValue(36757);
			// Splitting "\n\n" gives an empty array, which would leave the raw "\n\n" in place, so
			// postcode, phone, email and sex skip that value explicitly. Name, id type, id number
			// and address have no such check.
			if (postcode != null && !"\n\n".equals(postcode)) {
				String[] postDetail = postcode.split("\n");
				if (postDetail != null && postDetail.length > 1) {
					postcode = postDetail[1];
				}
				signInfo.postcode = postcode;
				postcodeEdit.setText(postcode);
			}
			String phone = ctrl.getCtrlValue(3099);
			if (phone != null && !"\n\n".equals(phone)) {
				String[] phoneDetail = phone.split("\n");
				if (phoneDetail != null && phoneDetail.length > 1) {
					phone = phoneDetail[1];
				}
				signInfo.phone = phone;
				phoneEdit.setText(phone);
			}
			String email = ctrl.getCtrlValue(3100);
			if (email != null && !"\n\n".equals(email)) {
				String[] emailDetail = email.split("\n");
				if (emailDetail != null && emailDetail.length > 1) {
					email = emailDetail[1];
				}
				signInfo.email = email;
				emailEdit.setText(email);
			}
			String sex = ctrl.getCtrlValue(3101);
			if (sex != null && !"\n\n".equals(sex)) {
				String[] sexDetail = sex.split("\n");
				if (sexDetail != null && sexDetail.length > 1) {
					sex = sexDetail[1];
				}
				signInfo.userSex = sex;
				userSexEdit.setText(sex);
			}
		}

	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	/**
	 * Sets the spinner's clickability on each touch before the click is dispatched. It returns
	 * false so the touch still reaches onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (spinnerEnabled) {
			productSpinner.setClickable(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int id = v.getId();
				if (id == R.id.product_code_spinner) {
					if (productNames != null) {

					}
				}
			}
		} else {
			productSpinner.setClickable(false);
		}
		return false;
	}


	/**
	 * Any exception from the progress callback is printed instead of thrown.
	 */
	public void dismissProgressBar() {
		try {
			if (!progressDismissed) {
				ComponentRegistryCallback callback = SessionManager.getInstance().getProgressCallback();
				if (callback != null) {
					callback.dismissProgress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onItemClick(AdapterView<?> p, View view, int position, long id) {
		// Ignores clicks until a product table has been parsed.
		if (productNames != null) {
			int index = position;
			setDetailData(index);
		}
	}




	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first back key down, ignoring repeats, and consumes it so goBack
		// decides between a step back and leaving the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStuct = new TitleStruct();
		// A view can have only one parent, so refreshButton is detached from its layout before it
		// becomes the title bar's right view.
		if (refreshButton.getParent() != null)
			((ViewGroup) refreshButton.getParent()).removeView(refreshButton);
		titleStuct.setRightView(refreshButton);
		titleStuct.setLeftVisible(true);
		titleStuct.setRightVisible(true);
		return titleStuct;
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
		// Registers the back listener the same way onForeground does.
		if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}


	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}
	/**
	 * Both are replaced on each showSpinnerPopup call; popupWindow stays null until the first
	 * popup is opened.
	 */
	public HexinSpinnerExpandViewWeiTuo spinnerView = null;
	PopupWindow popupWindow = null;


	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout v,
										int position, long id, int spinnerId) {
		// The popup is closed before the choice is applied.
		popupWindow.dismiss();
		switch (spinnerId) {

			// Id 1 is the product popup opened from onClick. It copies the picked row's text to
			// the spinner header and stores the position that the sign button reads.
			case 1://基金产品二级下拉框的点击
				TextView textViewHead = (TextView) this.productSpinner.findViewById(R.id.spinner_view);
				TextView text = (TextView) v.findViewById(R.id.yyb_text);
				textViewHead.setText(text.getText());
				selectedProductIndex = position;
				int index = position;
				if (contractItems != null && contractItems.size() > index && index >= -1) {
					String productCode = contractItems.get(index).getProductCode();
					productCodeEdit.setText(productCode);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 监听WebView回退按钮
	 */
	@Override
	public boolean onBackAction() {
		//查看产品页点击返回
		goBack();
		return true;
	}
	/**
	 * Set by parseContractJson from column 2607, with one entry per product row.
	 */
	private String[] productNames;


	/**
	 * Fields start as empty strings, so buildRequest appends "" rather than "null" for columns the
	 * reply did not supply.
	 */
	public class ProductItem {
		public String accountType = "";//账户类型
		public String productCode = "";//产品代码
		public String productName = "";//产品名字
		public String agreementUrl = "";//产品合同url
		public String contractUrl = "";
		public String noticeUrl = "";//风险揭示
		public String contractType = "";//份额类型
		public String extraA = "";
		public String extraB = "";

		ProductItem() {
		}

		public String getProductCode() {
			return this.productCode;
		}
		public String getContractUrl(){
			return this.contractUrl;
		}
		public String getNoticeUrl(){
			return this.noticeUrl;
		}
		public String getAgreementUrl(){
			return this.agreementUrl;
		}
	}

	private boolean isUrl(String str) {
		if (str.indexOf("htm") > 0 || str.indexOf("http") >= 0
				|| str.indexOf("www.") > 0) {
			return true;
		}
		return false;
	}

}
