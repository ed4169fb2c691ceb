/*
 * A product contract-signing screen: it requests a product list, shows it in a list and a spinner,
 * and then walks the chosen product through document steps 1 to 3 in a WebView before returning to
 * the list. The title "同意" button and refreshButton advance the shared step field, while btnMore
 * and the title-bar back action move it back. The config value yhlc_dzht_xycx picks one of two
 * renderers: updateStepView sends one request per step and lets receive decode the Base64 reply,
 * while showStepContent loads URLs stored on the selected ProductInfo. The inContractStep flag
 * tells receive whether an incoming frame is a product list or a document. initViews (via
 * onPageFinishInflate) and getTitleStruct create the views that the click handlers and renderers
 * use.
 */
package com.evtanix.android.weituo.component.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.TitleBar;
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
import com.evtanix.optimize.Base64Util;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子合同签署
 */
@Instrumented
public class YhlcContractSign extends LinearLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, TitleBar.BackListener, ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/**
	 * Request bodies are CRLF-separated ctrlcount/ctrlid/ctrlvalue lines: a prefix, the product
	 * name, a suffix, then a second value. The A pair feeds getRequestText and the B pair feeds
	 * getOrderRequestText.
	 */
	private static String requestPrefixA = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=";
	private static String requestSuffixA = "\r\nctrlid_1=36752\r\nctrlvalue_1=";
	private static String requestPrefixB = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=";
	private static String requestSuffixB = "\r\nctrlid_1=32662\r\nctrlvalue_1=";

	/**
	 * JSON keys that parseProductList reads from each product object; they are also the initial
	 * values of the ProductInfo fields.
	 */
	private static String jsonKeyA = "D_2606";
	private static String jsonKeyB = "D_2607";
	private static String jsonKeyC = "D_2631";
	private static String jsonKeyD = "D_2623";
	private static String jsonKeyE = "D_3899";
	private static String jsonKeyF ="D_3903";
	private static String jsonKeyG = "D_3904";
	private static String jsonKeyH = "D_3905";
	private List<ProductInfo> productList = new ArrayList<ProductInfo>();
	/**
	 * One-entry spinner content used when parsing finds no products. selectHints is the
	 * placeholder shown until real codes are loaded, and onClick compares spinner item 0 against
	 * it.
	 */
	private String[] emptyHints = {"没有可签署合同的产品"};

	private String[] selectHints = { "请选择产品" };
	/**
	 * Starts as 3083; parseRuntimeParam switches it to 3028 and requestFunctionId to 20470 when
	 * that id arrives.
	 */
	private int functionId = FUNCTIONID_YHLC_ELECTRONIC_CONTRACT_SIGN;
	private int requestFunctionId = 20363;
	/**
	 * Set by receive after each product-list parse; onTouch reads it to enable or disable the
	 * spinner.
	 */
	private boolean hasProducts = false;

	private static final int FUNCTIONID_YHLC_ELECTRONIC_CONTRACT_SIGN = 3083;
	private static final int FUNCTIONID_HQ_ELECTRONIC_CONTRACT = 3028;
	/**
	 * Valid steps run from 0 to 3. Any value outside that range falls to the default branch of
	 * either renderer, which resets to step 0.
	 */
	private static final int STEP_0_0 = 0;//产品列表
	private static final int STEP_1_0 = 1;//风险提示
	private static final int STEP_2_0 = 2;//产品说明书
	private static final int STEP_3_0 = 3;//用户可读协议文件

	private String[] productCodes;
	private ProductListAdapter adapter;
	private ListView listView;
	private int selectedIndex = 0;
	private Spinner productSpinner;
	private Button optionButton;
	/**
	 * -1 means no step has been entered yet; getTitleStruct keeps the agree button hidden while
	 * the step is below 1.
	 */
	private int step = -1;

	/**
	 * Cleared when onPageStarted shows the progress dialog, and checked by dismissProgressBar so
	 * that it only dismisses a dialog this view opened.
	 */
	private boolean progressDialogDismissed = true;
	private LinearLayout productListLayout;
	private RelativeLayout normalLayout;
	private TextView subscriptionTitle;
	private ContractWebViewClient webClient;
	/**
	 * Side-effect result of extractContent, read and then reset by receive for each document
	 * reply.
	 */
	private boolean hasHtmlContent = false;
	/**
	 * Step code sent as the second ctrlvalue of the order request in updateStepView.
	 */
	private String currentCode = "";
	
	private TextView titleText;
	private Button refreshButton;
	private WebView webView;
	private Button moreButton;
	
	/**
	 * Last document decoded from a Base64 reply; the text is cut after its closing html tag before
	 * loading.
	 */
	private String decodedHtml; 
	private byte[] decodedBytes;

	/**
	 * Read from config in initViews. When true, links load inside the WebView and request() sends
	 * its data request only once.
	 */
	private boolean supportDownload;

	private boolean downloadRequestPending;

	/**
	 * Config flag that, when true, stops the WebView client from showing or dismissing the
	 * progress dialog.
	 */
	private boolean hideProgressBar;

	public YhlcContractSign(Context context) {
		super(context);
	}

	public YhlcContractSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Handles three buttons. btnMore steps back, or fires BrowserBackEvent when already at step 0
	 * or below; button_option enters the document steps for the selected product; refreshButton
	 * advances one step.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnMore) {
			if (step > 0) {
				step--;
				if (dzhtXycxMode == 10000) {
					updateStepView(step);
				}else {
					showStepContent(step);
				}
			} else {
				// 返回
				RequestSender.executeEvent(new BrowserBackEvent(1));
			}
		} else if (v.getId() == R.id.button_option) {

			// With an empty product list the option button does nothing.
			if (productList.size() >= 1) {

				// The spinner only holds real codes after fillSpinner(productCodes) has run from a
				// touch or a list click; if item 0 is still the placeholder, nothing real has been
				// chosen.
				if (selectHints[0].equals(productSpinner.getAdapter().getItem(0))) {
					showAlert("请选择产品代码!");

				} else {
					selectedIndex = productSpinner.getSelectedItemPosition();
					// getSelectedItemPosition returns a negative position when nothing is
					// selected.
					if (selectedIndex < 0) {
						showAlert("请选择产品代码!");

					} else {
						step = 1;

						// Switches from the list view to document mode: the list and info layouts
						// are hidden, and the WebView, the next button and the agree button are
						// shown.
						productListLayout.setVisibility(View.GONE);

						normalLayout.setVisibility(View.GONE);

						refreshButton.setVisibility(View.VISIBLE);
						
						titleStruct.getRightView().setVisibility(View.VISIBLE);
						webView.setVisibility(View.VISIBLE);
						// Must be set before the step request goes out, so that receive renders
						// the reply as a document and not as a product list.
						inContractStep = true;
						if (functionId == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {
							// For 3028 the first step comes from a string resource parsed as an
							// int; a non-numeric value would throw NumberFormatException here.
							step = Integer.parseInt(getResources().getString(R.string.kfsjj_dzhtqs_start_pos));
						}
						if (dzhtXycxMode == 10000) {
							updateStepView(step);
						}else {
							showStepContent(step);
						}
					}
				}
			}
		} else if (v.getId() == R.id.refreshButton) {
			step++;
			if (dzhtXycxMode == 10000) {
				updateStepView(step);
			}else {
				showStepContent(step);
			}
		}
	}

	/**
	 * Request-driven renderer. It switches on the field this.step, which callers update first, and
	 * does not read the parameter. Steps 1 to 3 send request 20399 with order text whose second
	 * value is 3900, 3901 or 3902, and the reply is shown in receive. For example, pressing next
	 * at step 3 makes the step 4, which falls to default and resets to the list.
	 */
	private void updateStepView(int step) {
		switch (this.step) {
		case STEP_0_0:
			productListLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			subscriptionTitle.setText("电子合同签署");
			break;
		case STEP_1_0:
			currentCode = "3900";
			RequestSender.sendRequest(functionId,
					20399,
					getInstanceId(), getOrderRequestText(currentCode));
			break;
		case STEP_2_0:
			currentCode = "3901";
			RequestSender.sendRequest(functionId,
					20399,
					getInstanceId(), getOrderRequestText(currentCode));
			break;
		case STEP_3_0:
			currentCode = "3902";
			RequestSender.sendRequest(functionId,
					20399,
					getInstanceId(), getOrderRequestText(currentCode));
			break;
		default:
			// The reset path clears the WebView, re-sends the detail request, puts the placeholder
			// back in the spinner and re-requests the product list.
			this.step = STEP_0_0;
			productListLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			WebviewInstrumentation.loadUrl(webView, "about:blank");
			webView.setVisibility(View.GONE);
			subscriptionTitle.setText("电子合同签署");
			// sendDetailRequest reads productList at selectedIndex, so the list still has to hold
			// the selected product at this point.
			sendDetailRequest();
			// Cleared so that the product-list reply requested next is parsed as a list.
			inContractStep = false;
			fillSpinner(selectHints);
			RequestSender.sendRequest(functionId, requestFunctionId,
					getInstanceId(), "");
			break;
		}
	}

	/**
	 * URL-driven renderer, also switching on this.step. Steps 1, 2 and 3 set titleText and load
	 * the selected product's productDeadline, productTerm and productNote URLs. Unlike
	 * updateStepView, its default branch neither refills the spinner, re-requests the list nor
	 * clears inContractStep.
	 */
	private void showStepContent(int step) {
		switch (this.step) {
		case STEP_0_0:
			productListLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			subscriptionTitle.setText("电子合同签署");
			break;
		case STEP_1_0:
			titleText.setText(getContext().getResources().getString(R.string.yhlc_show_risk_tip));
			WebviewInstrumentation.loadUrl(webView, productList.get(selectedIndex).getProductDeadline());
			break;
		case STEP_2_0:
			titleText.setText(getContext().getResources().getString(R.string.yhlc_product_discribe_tip));
			// Loading about:blank first blanks the previous document before the next URL loads.
			WebviewInstrumentation.loadUrl(webView, "about:blank");
			WebviewInstrumentation.loadUrl(webView, productList.get(selectedIndex).getProductTerm());
			break;
		case STEP_3_0:
			titleText.setText(getContext().getResources().getString(R.string.yhlc_product_aggrement_content));
			// 处理用户可读协议文件
			WebviewInstrumentation.loadUrl(webView, "about:blank");
			WebviewInstrumentation.loadUrl(webView, productList.get(selectedIndex).getProductNote());
			break;
		default:
			this.step = STEP_0_0;
			productListLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			WebviewInstrumentation.loadUrl(webView, "about:blank");
			webView.setVisibility(View.GONE);
			titleText.setText(getContext().getResources().getString(R.string.yhlc_contract_sign_title));
			sendDetailRequest();
			break;
		}
	}

	/**
	 * Shows a progress dialog while a page loads and decides whether link clicks navigate inside
	 * the WebView.
	 */
	@Instrumented
	class ContractWebViewClient extends WebViewClient implements
			DialogInterface.OnCancelListener {

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Both branches return true, so the WebView never navigates on its own. Only with
			// download support is the link loaded explicitly into this same view.
			if (supportDownload) {
				WebviewInstrumentation.loadUrl(view, url);
				return true;
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// The dialog is only shown for a visible WebView when config allows it. The client
			// passes itself as the cancel listener, and its onCancel does nothing.
			if (!hideProgressBar && view.isShown()) {
				try {
					ComponentRegistryCallback container = SessionManager
							.getInstance().getComponentCallback();
					String title = getContext().getResources().getString(
							R.string.waiting_dialog_title);
					String info = getContext().getResources().getString(
							R.string.waiting_dialog_notice);
					if (container != null) {
						container.showProgressDialog(this, title, info);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				progressDialogDismissed = false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!hideProgressBar) {
				dismissProgressBar();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * PendingRequest messages become a dialog posted to the view's thread. Binary frames that are
	 * not CtrlData are decoded as GBK and routed by inContractStep: to the product-list parser, or
	 * to document rendering in the WebView.
	 */
	@Override
	public void receive(final DataMessage data) {
		if (data instanceof PendingRequest) {
			post(new Runnable() {
				@Override
				public void run() {
					showMessageDialog(data);
				}
			});
		} else if (!(data instanceof CtrlData) && data instanceof BinaryFrame) {
			BinaryFrame frame = (BinaryFrame) data;
			byte[] dataByte = frame.getData();
			try {
				String datas = new String(dataByte,"GBK");
				if (!inContractStep) {
					// On success the spinner gets the placeholder; on failure it gets the "no
					// products" hint. In both cases the ListView adapter is notified to redraw.
					if (parseProductList(datas)) {
						this.hasProducts = true;
						post(new Runnable() {
							@Override
							public void run() {
								fillSpinner(selectHints);
								adapter.notifyDataSetChanged();
							}
						});
					} else {
						this.hasProducts = false;
						post(new Runnable() {
							@Override
							public void run() {
								fillSpinner(emptyHints);
								adapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					// extractContent sets hasHtmlContent as a side effect, so it must run before
					// the check on the next line.
					String htmlDate = extractContent(datas);
					if (hasHtmlContent) {
						// The content is Base64 with default flags (0), and the decoded bytes are
						// read as gb2312.
						decodedBytes = Base64Util.decode(htmlDate, 0);
						decodedHtml = new String(decodedBytes, "gb2312");

						// When "</html>" occurs after position 0, the text is cut just after it (7
						// is the tag's length) and loaded as HTML. For example, "<html>…</html>"
						// followed by trailing bytes keeps only up to the tag. Otherwise the whole
						// decoded text is used as a URL.
						int index = decodedHtml.indexOf("</html>");
						if (index > 0) {
							decodedHtml = decodedHtml.substring(0, index+7);
							WebviewInstrumentation.loadDataWithBaseURL(webView, null, decodedHtml, "text/html", "UTF-8", null);
						} else {
							WebviewInstrumentation.loadUrl(webView, decodedHtml);
						}

					} else {
						String tip = "没有找到相应的用户协议文件(KH_Licence.txt)";
						WebviewInstrumentation.loadDataWithBaseURL(webView, null, tip, "text/html", "UTF-8", null);
					}
					hasHtmlContent = false;
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * inContractStep routes incoming frames in receive. dzhtXycxMode is read from config in
	 * initViews, and 10000 selects updateStepView over showStepContent.
	 */
	private boolean inContractStep = false;
	private int dzhtXycxMode = 0;

	/**
	 * 解析响应数据，获取超文本内容
	 */
	private String extractContent(String text) {
		String htmlData = null;
		if (text == null || "".equals(text)) {
			return null;
		}
		JSONObject json;
		try {
			json = new JSONObject(text);
			if (json != null) {
				JSONObject extend_return = json
						.optJSONObject("extend_return");
				if (extend_return.isNull("data")
						& extend_return.isNull("content")) {
					hasHtmlContent = false;
					return null;
				} else {
					if (extend_return.has("data")) {
						htmlData = extend_return.optString("data");
					} else if (extend_return.has("content")) {
						htmlData = extend_return.optString("content");
					}
					hasHtmlContent = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return htmlData;
	}

	@Override
	public void request() {
		if (supportDownload) {
			if (downloadRequestPending) {
				downloadRequestPending = false;
				RequestSender.requestData(functionId, requestFunctionId,
						getInstanceId(), "");
			}
		} else {
			RequestSender.requestData(functionId, requestFunctionId,
					getInstanceId(), "");
		}
	}
	
	/**
	 * Uses request id 20471 for 3028 and 20364 otherwise, with the instanceId last stored by
	 * getInstanceId rather than a fresh lookup.
	 */
	private void sendDetailRequest() {
		if (functionId == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {
			RequestSender.sendRequest(functionId, 20471,
					instanceId, getRequestText());
		} else {
			RequestSender.sendRequest(functionId,
					20364, instanceId, getRequestText());
		}
	}
	
	/**
	 * Expects a JSON array of product objects; null, empty or unparsable input returns false.
	 * productCodes is resized before the length check, so an empty array leaves it zero-length
	 * while productList keeps its old entries. optString yields "" for missing keys, and a
	 * non-object element throws ClassCastException, which receive catches.
	 */
	private boolean parseProductList(String info) {
		if (info == null || "".equals(info)) {
			return false;
		}
		try {
			JSONArray array = new JSONArray(info);
			this.productCodes = new String[array.length()];
			if (array.length() < 1) {
				return false;
			} else {
				productList.clear();
				JSONObject json;
				ProductInfo pinfo;
				for (int i = 0; i < array.length(); i++) {
					json = (JSONObject) array.opt(i);
					pinfo = new ProductInfo();
					pinfo.productType = json.optString(jsonKeyC);
					pinfo.productDesc = json.optString(jsonKeyD);
					pinfo.productName = json.optString(jsonKeyA);
					pinfo.productCode = json.optString(jsonKeyB);
					pinfo.productNote = json.optString(jsonKeyH);
					pinfo.productTerm = json.optString(jsonKeyF);
					pinfo.productDeadline = json.optString(jsonKeyG);
					pinfo.productRate = json.optString(jsonKeyE);
					// productCodes and productList are filled in the same loop, so a list position
					// and a spinner position name the same product.
					productCodes[i] = pinfo.productCode;
					productList.add(pinfo);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 文本请求数据拼装
	 */
	private String getRequestText() {
		// Example: productName "A" and productType "B" give
		// "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=A\r\nctrlid_1=36752\r\nctrlvalue_1=B".
		StringBuffer sb = new StringBuffer();
		sb.append(requestPrefixA).append(productList.get(selectedIndex).productName).append(requestSuffixA).append(productList.get(selectedIndex).productType);
		return sb.toString();
	}

	/**
	 * Example: productName "A" with step code "3901" gives
	 * "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=A\r\nctrlid_1=32662\r\nctrlvalue_1=3901".
	 */
	private String getOrderRequestText(String ctrlvalue1) {
		StringBuffer sb = new StringBuffer();
		sb.append(requestPrefixB).append(productList.get(selectedIndex).productName).append(requestSuffixB).append(ctrlvalue1);
		return sb.toString();
	}

	/**
	 * 最近一次获取到的实例id
	 */
	private int instanceId;

	/**
	 * 获得当前view的实例id
	 * 
	 * @return 实例id
	 */
	private int getInstanceId() {
		// Reset first so that a failed lookup returns -1 rather than a stale id.
		instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onPageFinishInflate() {
		// Entry point after inflation; every view field used by the handlers is bound here, so no
		// click or reply can be handled before it runs.
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		adapter = new ProductListAdapter();
		listView = (ListView) findViewById(R.id.view_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		subscriptionTitle = (TextView) findViewById(R.id.product_subscription_title);
		productSpinner = (Spinner) findViewById(R.id.product_code_spinner);
		productSpinner.setOnItemSelectedListener(this);
		productSpinner.setOnTouchListener(this);
		fillSpinner(selectHints);

		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		//调整右键返回按钮
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		// 产品列表
		productListLayout = (LinearLayout) findViewById(R.id.product_list);
		// 普通信息展示页
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		// webview
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webViewSettings = webView.getSettings();
		int getWebViewEncodingName = RequestSender.getRuntimeConfig().getInt("webview_encodingname", 0);
		if (getWebViewEncodingName == 10000) {
			webViewSettings.setDefaultTextEncodingName("GBK");
		}else {
			webViewSettings.setDefaultTextEncodingName("UTF-8");
		}
		webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// JavaScript is enabled for documents loaded into the WebView.
		webViewSettings.setJavaScriptEnabled(true);
		webClient = new ContractWebViewClient();
		webView.setWebViewClient(webClient);
		int dlableValue = RequestSender.getRuntimeConfig().getInt("yhlc_contract_sign_support_download", 0);
		if (dlableValue == 10000) {
			supportDownload = true;
			// 修改链接打开方式,以便下载文件
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// The download URL is handed to another app through ACTION_VIEW. An empty URL
					// is skipped, because Uri equality compares string forms.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (!uri.equals(Uri.EMPTY)) {
						getContext().startActivity(intent);
					}
				}
			});
			downloadRequestPending = true; // 标记下载请求挂起
		} else {
			supportDownload = false;
		}
		
		int value = RequestSender.getRuntimeConfig().getInt("yhlc_contract_sign_hide_progressbar", 0);
		if (value == 10000) {
			hideProgressBar = true;
		} else {
			hideProgressBar = false;
		}
		
		dzhtXycxMode = RequestSender.getRuntimeConfig().getInt("yhlc_dzht_xycx", 0);
	}

	public int OnNotifyProcess(String content) {
		return 0;
	}

	/**
	 * Replaces the spinner adapter each time, so the selection moves back to the first entry and
	 * onItemSelected may fire again.
	 */
	private void fillSpinner(String[] codes) {
		ArrayAdapter<String> codeAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, codes);
		codeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(codeAdapter);
	}

	@Override
	public void onBackground() {
		if (RequestSender.getUiManager() != null
				&& RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar()
					.removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		if (RequestSender.getUiManager() != null
				&& RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onRemove() {
		if (adapter != null) {
			adapter = null;
		}
		productList = null;
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public boolean onBackAction() {
		boolean isOnTop = true;
		if (step == 1) {
			titleStruct.getRightView().setVisibility(View.INVISIBLE);
		}
		if (step > 0) {
			step--;
			if (functionId == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {
				step = STEP_0_0;
			}
			showStepContent(step);
		} else {
			isOnTop = false;
		}
		return isOnTop;
	}

	/**
	 * Per-product strings; parseProductList overwrites every field with values read by the
	 * matching keys.
	 */
	class ProductInfo {
		public String productName = jsonKeyA;
		public String productCode = jsonKeyB;
		public String productType = jsonKeyC;
		public String productDesc = jsonKeyD;
		public String productRate = jsonKeyE;
		public String productTerm = jsonKeyF;
		public String productDeadline = jsonKeyG;
		public String productNote = jsonKeyH;

		public String getProductTerm() {
			return productTerm;
		}
		public String getProductDeadline() {
			return productDeadline;
		}
		public String getProductNote() {
			return productNote;
		}
		
	}

	/**
	 * Fills four columns per row. For 3028 they are desc, type, code and name; otherwise code,
	 * name, type and rate. Null or empty values skip setText, so a reused row keeps the text it
	 * had before.
	 */
	public class ProductListAdapter extends BaseAdapter {

		ProductListAdapter() {
		}

		@Override
		public int getCount() {
			return (productList != null) ? productList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			if (productList != null && productList.size() > arg0) {
				return productList.get(arg0);
			}
			return null;

		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.view_dyh_four_list_item, null);
			}
			if (functionId == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {
				TextView dz = (TextView) convertView
						.findViewById(R.id.result0);
				String string_dz = productList.get(position).productDesc;
				if (string_dz != null && !"".equals(string_dz)) {
					dz.setText(string_dz);
				}
				TextView ye = (TextView) convertView
						.findViewById(R.id.result1);
				String string_ye = productList.get(position).productType;
				if (string_ye != null && !"".equals(string_ye)) {
					ye.setText(string_ye);
				}
				TextView zr = (TextView) convertView
						.findViewById(R.id.result2);
				String string_zr = productList.get(position).productCode;
				if (string_zr != null && !"".equals(string_zr)) {
					zr.setText(string_zr);
				}
				TextView dk = (TextView) convertView
						.findViewById(R.id.result3);
				String string_dk = productList.get(position).productName;
				if (string_dk != null && !"".equals(string_dk)) {
					dk.setText(string_dk);
				}
			} else {
				TextView dz = (TextView) convertView
						.findViewById(R.id.result0);
				String string_dz = productList.get(position).productCode;
				if (string_dz != null && !"".equals(string_dz)) {
					dz.setText(string_dz);
				}
				TextView ye = (TextView) convertView
						.findViewById(R.id.result1);
				String string_ye = productList.get(position).productName;
				if (string_ye != null && !"".equals(string_ye)) {
					ye.setText(string_ye);
				}
				TextView zr = (TextView) convertView
						.findViewById(R.id.result2);
				String string_zr = productList.get(position).productType;
				if (string_zr != null && !"".equals(string_zr)) {
					zr.setText(string_zr);
				}
				TextView dk = (TextView) convertView
						.findViewById(R.id.result3);
				String string_dk = productList.get(position).productRate;
				if (string_dk != null && !"".equals(string_dk)) {
					dk.setText(string_dk);
				}
			}
			// Even positions get a gray background and odd positions white.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.text_background_gray);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			return convertView;
		}

	}

	/**
	 * Loads the real codes into the spinner so the placeholder check in onClick passes, then
	 * selects the same position as the tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (productCodes != null) {
			fillSpinner(productCodes);
			setDetailData(position);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		setDetailData(arg2);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Messages with no content are ignored, and a missing caption defaults to "提示:". Id 3004
	 * clears inContractStep and re-requests the product list before the dialog is shown; the OK
	 * button only dismisses it.
	 */
	private void showMessageDialog(DataMessage data) {
		if (data != null && data instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) data;
			String title = pendingRequest.getCaption();
			String message = pendingRequest.getContent();
			if (message == null) {
				return;
			} else {
				if (title == null){
					title = "提示:";
				}
				
				final int code = pendingRequest.getId();
				
				if (code == 3004) {
					inContractStep = false;
					RequestSender.requestDataWithOptions(functionId,
							requestFunctionId, getInstanceId(), "", true, false);
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getContext());
				alertDialog.setTitle(title).setMessage(message)
						.setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
			}
		}
	}

	/**
	 * Empty or null messages show nothing.
	 */
	private void showAlert(String message) {
		if (message == null || "".equals(message)) {
			return;
		}
		Dialog ad = new AlertDialog.Builder(getContext()).setTitle("提示！")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		ad.show();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (hasProducts) {
			productSpinner.setClickable(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.product_code_spinner) {
					if (productCodes != null) {
						fillSpinner(productCodes);
					}
				}
			}
		} else {
			productSpinner.setClickable(false);
		}
		return false;
	}

	/**
	 * 将下拉框选中到对应位置
	 * 
	 * @param pos
	 */
	private void setDetailData(int pos) {

		// Positions from -1 up to the list size minus one are passed on; anything else is ignored.
		if (productList != null && productList.size() > pos && pos >= -1) {
			productSpinner.setSelection(pos);
		}

	}

	/**
	 * Acts only when onPageStarted opened a dialog; exceptions are logged.
	 */
	public void dismissProgressBar() {
		try {
			if (!progressDialogDismissed) {
				ComponentRegistryCallback container = SessionManager
						.getInstance().getComponentCallback();
				if (container != null) {
					container.dismissProgressDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		View agreeButton = ViewFactory.createTitleButton(getContext(), "同意");
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				step++;
				if (dzhtXycxMode == 10000) {
					updateStepView(step);
				}else {
					showStepContent(step);
				}
			}
		});

		titleStruct.setRightView(agreeButton);
		
		if (step < 1) {
			titleStruct.getRightView().setVisibility(View.INVISIBLE);
		}

		if (functionId == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {
			titleStruct.setTitle(getResources().getString(R.string.kfsjj_dzhtqs_title));
		} else if (functionId == FUNCTIONID_YHLC_ELECTRONIC_CONTRACT_SIGN) {
			titleText = ViewFactory.createTitleTextView(getContext(), getResources().getString(R.string.yhlc_contract_sign_title));
			titleStruct.setMiddleView(titleText);
		}
		

		return titleStruct;
	}

	/**
	 * 标题栏结构
	 */
	public TitleStruct titleStruct = new TitleStruct();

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

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

		if (param != null && param.getValueType() == 5) {
			int fid = ((Integer) param.getValue()).intValue();
			if (fid == FUNCTIONID_HQ_ELECTRONIC_CONTRACT) {

				functionId = fid;
				requestFunctionId = 20470;
				TextView labelView0 = (TextView) this.findViewById(R.id.tv_headlabel1);
				labelView0.setText("公司名称");
				TextView labelView1 = (TextView) this.findViewById(R.id.tv_headlabel2);
				labelView1.setText("公司代码");
				TextView labelView2 = (TextView) this.findViewById(R.id.tv_headlabel3);
				labelView2.setText("产品名称");
				TextView labelView3 = (TextView) this.findViewById(R.id.tv_headlabel4);
				labelView3.setText("产品代码");
			}
		}
	}
	
}
