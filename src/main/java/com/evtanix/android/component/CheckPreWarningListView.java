/*
 * Shows the signed-in user's stock alerts in two tabs, active (state code 1) and history (state
 * code 3), and lets the user edit or delete a single alert. After inflation the child views are
 * looked up and themed, and both tab adapters are created. A tab click stores the tab's state code
 * in currentTab, swaps the list's adapter and calls request(), which registers this view in
 * InstanceRegistry and sends the query. receive() parses the XML reply into WarningItem objects
 * and posts an UpdateListTask. Edit and delete each create a one-shot inner client that registers
 * itself, sends its request, and on reply changes warningItems at selectedIndex and unregisters.
 * The static accessors give code outside this class access to private state.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.PrewarningItemClickListener;
import com.evtanix.optimize.UpdateListTask;
import com.evtanix.optimize.AddClickListener;
import com.evtanix.optimize.WarningImageGetter;
import com.evtanix.optimize.BackKeyListener;
import com.evtanix.optimize.RefreshAdapterTask;
import com.evtanix.optimize.PanelOutAnimationListener;
import com.evtanix.optimize.CancelDialogListener;
import com.evtanix.optimize.SignInDialogListener;
import com.evtanix.optimize.PrewarningDismissListener;
import com.evtanix.optimize.PanelInAnimationListener;
import com.evtanix.optimize.DeleteSuccessTask;
import com.evtanix.optimize.AdapterRefreshTask;
import com.evtanix.optimize.DeleteFailedTask;
import com.evtanix.optimize.ModifySuccessTask;
import com.evtanix.optimize.CheckPreWarningRefreshTask;
import com.evtanix.optimize.PriceWarningToastTask;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.WarningResponseParser;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 股票预警列表
 */
public class CheckPreWarningListView extends RelativeLayout implements
		View.OnClickListener, ComponentLifecycle, ComponentContainerListener,
		DataReceiver {
	
	public static String APPVER;

	private ListView listView;
	private ImageView addButton;
	private TextView tipsView;
	private Button warningTab;
	private Button warnedTab;
	/**
	 * One adapter per tab. Both are built in initListeners, and the list view is switched between
	 * them instead of refilling one adapter.
	 */
	private WarningListAdapter warnedAdapter = null;
	private WarningListAdapter warningAdapter = null;
	private InputMethodManager inputMethodManager;
	private RelativeLayout editPanel;
	private Button finishButton;
	private Button cancelButton;
	private Button deleteButton;
	private EditText valueEdit;
	private EditText focusEdit;
	/**
	 * Id of the alert whose edit panel is open. While it is null, Finish and Delete send nothing.
	 * Both reply handlers reset it to null on any reply, success or not.
	 */
	private String selectedId = null;
	/**
	 * Text read from the value field when Finish is clicked. It is sent by the modify request and
	 * written into the item when the modify succeeds, so it must be set before sendModifyRequest
	 * runs.
	 */
	private String editedValue = null;

	/** Adapter的数据源 */
	public ArrayList<WarningItem> warningItems;
	
	/**
	 * Value of the reply's history element. While the active tab is shown, it fills the history
	 * tab's label. A non-numeric value leaves the previous count in place.
	 */
	private int historyCount = 0;
	
	/**
	 * Request header: a host line, CRLF, then a url line. request() appends the account, state and
	 * userid parameters to the url line.
	 */
	private static String queryTemplate = "host=alarm\r\nurl=index.php?reqtype=selectalarm&platform=gphone&appver=G037.08.55.1.32";


	/**
	 * These static methods read or write private fields of the given view. Each setter returns the
	 * value it stored.
	 */
	public static int getCurrentTab(CheckPreWarningListView view) {
		return view.currentTab;
	}

	public static int setSelectedIndex(CheckPreWarningListView view, int index) {
		view.selectedIndex = index;
		return index;
	}

	public static RelativeLayout setPanelLayer(CheckPreWarningListView view, RelativeLayout layer) {
		view.panelLayer = layer;
		return layer;
	}

	public static String setOrigin(CheckPreWarningListView view, String origin) {
		view.origin = origin;
		return origin;
	}

	/**
	 * Delegates to showEditPanel, so itemView must be a list row that contains the panel's child
	 * ids.
	 */
	public static void openEditPanel(CheckPreWarningListView view, View itemView, String value) {
		view.showEditPanel(itemView, value);
	}

	public static WarningListAdapter getWarningAdapter(CheckPreWarningListView view) {
		return view.warningAdapter;
	}

	public static String setSelectedId(CheckPreWarningListView view, String id) {
		view.selectedId = id;
		return id;
	}

	/**
	 * Delegates to updateTabs, which reads currentTab to decide which label gets the count.
	 */
	public static void refreshTabs(CheckPreWarningListView view, int count) {
		view.updateTabs(count);
	}

	public static WarningListAdapter getWarnedAdapter(CheckPreWarningListView view) {
		return view.warnedAdapter;
	}

	public static String getOrigin(CheckPreWarningListView view) {
		return view.origin;
	}

	public static RelativeLayout getEditPanel(CheckPreWarningListView view) {
		return view.editPanel;
	}

	public static EditText getValueEdit(CheckPreWarningListView view) {
		return view.valueEdit;
	}

	public static Button getFinishButton(CheckPreWarningListView view) {
		return view.finishButton;
	}

	public static EditText getFocusEdit(CheckPreWarningListView view) {
		return view.focusEdit;
	}

	public static ListView getListView(CheckPreWarningListView view) {
		return view.listView;
	}

	/**
	 * No constructor builds the children. That happens in onFinishInflate, so the view only works
	 * when inflated from a layout that has the expected ids.
	 */
	public CheckPreWarningListView(Context context) {
		super(context);
	}

	public CheckPreWarningListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckPreWarningListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/****************************************************************************************************
	 * 
	 * 
	 * 初始化组件布局
	 * 
	 * 
	 ****************************************************************************************************/
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must run first, because initListeners uses warningTab, warnedTab and listView,
		// which initViews looks up.
		initViews();
		initListeners();
	}

	private void initViews() {
		setBackgroundColor(ThemeUtils.getColor(getContext(),
				R.color.global_bg));
		warningTab = (Button) findViewById(R.id.btn_warning);
	    warnedTab = (Button) findViewById(R.id.btn_warned);
	    // Marks the active tab as selected. Both tab buttons must already be found, since
	    // setTabSelected styles both of them.
	    setTabSelected(0);
		tipsView = (TextView) findViewById(R.id.listtips);
		tipsView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
		addButton = (ImageView) findViewById(R.id.img_add_warning);
		addButton.setOnClickListener(this);
		addButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_add_img));
		listView = (ListView) findViewById(R.id.prewarning_list);
		listView.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		
	}
	
	/**
	 * pos 0 highlights the left (active) tab and dims the right one. Any other value highlights
	 * the right (history) tab instead.
	 */
	private void setTabSelected(int pos) {
		if (pos == 0) {
			warningTab.setTextColor(ThemeUtils.getColor(getContext(),
					R.color.lingzhanggu_select_textcolor));
			warningTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.btn_select_left_bg));
			warnedTab.setTextColor(ThemeUtils.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			warnedTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.btn_unselect_right_bg));
		} else {
			warningTab.setTextColor(ThemeUtils.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			warningTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.btn_unselect_left_bg));
			warnedTab.setTextColor(ThemeUtils.getColor(getContext(),
					R.color.lingzhanggu_select_textcolor));
			warnedTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.btn_select_right_bg));
		}
	}

	/**
	 * 初始化Page
	 */
	@Override
	public void onPageFinishInflate() {
		
	}
	/**
	 * 初始化组件参数
	 */
	private void initListeners() {
		// Moves currentTab from its field default of 0 to 1, the active tab. The same code is
		// later sent as the state parameter.
		currentTab = 1;
		warningTab.setOnClickListener(this);
		warnedTab.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		warningAdapter = new WarningListAdapter();
		warnedAdapter = new WarningListAdapter();
		// The adapter and item listener are attached only if the list view was found.
		if(listView!=null){
			listView.setAdapter(warningAdapter);
			listView.setOnItemClickListener(itemClickListener);
		}
		setOnKeyListener(new BackKeyListener(this));
	}

	/****************************************************************************************************
	 * 
	 * 
	 * 控件显示前后处理
	 * 
	 * 
	 ****************************************************************************************************/
	public int OnNotifyProcess(String content) {
		// Ignores content and always returns 0.
		return 0;
	}
	/**
	 * 控件切入后台时
	 */
	@Override
	public void onBackground() {
	}
	/**
	 * 控件切入前台时，重置为预警中选项卡
	 */
	@Override
	public void onForeground() {
		// The tab code, the adapter on the list and the tab styling are all reset.
		currentTab = 1;
		// Undoes any earlier switch to the history tab, so the view always returns to the active
		// tab. No new request is sent here.
		if (listView != null) {
			listView.setAdapter(warningAdapter);
		}
		setTabSelected(0);
	}
	/**
	 * 控件被销毁时回调
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}
	/**
	 * 控件显示
	 */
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
		
	}
	
	
	/****************************************************************************************************
	 * 
	 * 
	 * 更新UI组件
	 * 
	 * 
	 ****************************************************************************************************/
	private void refreshAdapter(WarningListAdapter adapter) {
		// Posted so the RefreshAdapterTask runs later on the view's UI thread and not inside the
		// current call.
		post(new RefreshAdapterTask(this, adapter));
	}



	/****************************************************************************************************
	 * 
	 * 
	 * 点击列表项，弹出编辑面板
	 * 
	 * 
	 ****************************************************************************************************/

	/*****************************UI监听事件************************************/
	private AdapterView.OnItemClickListener itemClickListener = new PrewarningItemClickListener(this);

	Html.ImageGetter imageGetter = new WarningImageGetter(this);
	
	/**
	 * Position in warningItems that the delete and modify reply handlers act on. It is set from
	 * outside through setSelectedIndex, and the handlers skip it unless it lies in 0..size-1.
	 */
	private int selectedIndex = 0;
	/**
	 * 0 until initListeners, then 1 for the active tab or 3 for the history tab. updateTabs and
	 * the modify handler act only on 1 or 3.
	 */
	private int currentTab = 0;
	/**
	 * The first edit panel opened. When another row's panel is opened later, this one is hidden,
	 * so only one stays visible.
	 */
	private RelativeLayout panelLayer;
	private String origin = null;
	
	@Override
	public void onClick(View v) {
		// Every click, the tab buttons included, is refused for a missing or guest user and shows
		// the sign-in dialog instead.
		if (!isLoggedIn()) {
			showLoginDialog();
			return;
		}
		if (v == finishButton) { 
			editedValue = valueEdit.getText().toString();
			// An empty value or no selected alert leaves the panel open and sends nothing.
			if (editedValue == null || "".equals(editedValue) || selectedId == null) {
				return;
			}
			// The panel starts hiding before the request goes out. The outcome only shows later,
			// through the posted success or failure task.
			hideEditPanel();
			new ModifyWarningClient().sendModifyRequest(selectedId);
		}
		else if (v == valueEdit) {
			
		} else if (v == cancelButton) {
			hideEditPanel();
			// Only Cancel hides the soft keyboard. The Finish and Delete paths leave it as it is.
			inputMethodManager.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
		} else if (v == addButton) {
			RequestMessage req = new RequestMessage(1,2820);
			if(req != null) {
				RequestSender.send(req);
			}
		} else if (v == deleteButton) {
			if (selectedId != null) {
				hideEditPanel();
				new DeleteWarningClient().sendDeleteRequest(selectedId);
			}
		} else if (v == warningTab) {
			// Clicking the tab that is already shown does nothing. A real switch sets the new
			// state code, attaches that tab's adapter, posts a refresh with its current items, and
			// requests a fresh list for the new state.
			if (currentTab != 1) {
				currentTab = 1;
				listView.setAdapter(warningAdapter);
				refreshAdapter(warningAdapter);
				request();
			}
		} else if (v == warnedTab) {
			if (currentTab != 3) {
				currentTab = 3;
				listView.setAdapter(warnedAdapter);
				refreshAdapter(warnedAdapter);
				request();
			}
		}

	}
	
	/**
	 * 当前用户是否已登录（非游客）
	 */
	private boolean isLoggedIn() {
		// Logged in means user info exists and is not a guest. Having an account is checked
		// separately in each request method.
		AppUserInfo info = RequestSender.getUserInfo();
		return (info != null && !(info.isGuest()));
	}

	/**
	 * Starts the slide-out animation on the last panel opened, with a PanelOutAnimationListener
	 * created for this view. editPanel must be non-null, so showEditPanel has to have run before.
	 */
	private void hideEditPanel() {
		Animation ani = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out);
		ani.setAnimationListener(new PanelOutAnimationListener(this));
		editPanel.startAnimation(ani);
	}

	private void showLoginDialog() {
		String confirmBtn = getResources().getString(R.string.btn_signin_str);
		String cancelBtn = getResources().getString(R.string.button_cancel);

		String title = getResources().getString(R.string.notice);
		String warningText = getResources().getString(
				R.string.price_warning_notice6);

		// The sign-in, cancel and dismiss handlers are each created with this view.
		Dialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(warningText)
				.setPositiveButton(confirmBtn, new SignInDialogListener(this))
				.setNegativeButton(cancelBtn, new CancelDialogListener(this))
				.create();
		dialog.setOnDismissListener(new PrewarningDismissListener(this));
		dialog.show();
	}

	/**
	 * view is the clicked list row. The panel, its buttons and both edit fields are looked up
	 * inside that row, so the fields refer to that row's controls until the next call. The theme
	 * colours and this view as click listener are applied again on each call.
	 */
	private void showEditPanel(View view, String value) {
		editPanel = (RelativeLayout) view.findViewById(R.id.down1);
		((TextView)view.findViewById(R.id.option_split)).setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
		finishButton = (Button) view.findViewById(R.id.btnFinish);
		finishButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		finishButton.setOnClickListener(this);
		finishButton.setTextColor(ThemeUtils.getColor(getContext(),
				R.color.stock_warning_del_btn_textcolor));
		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(ThemeUtils.getColor(getContext(),
				R.color.stock_warning_del_btn_textcolor));
		deleteButton = (Button) view.findViewById(R.id.btnDelete);
		deleteButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		deleteButton.setOnClickListener(this);
		deleteButton.setTextColor(ThemeUtils.getColor(getContext(),
				R.color.stock_warning_del_btn_textcolor));
		valueEdit = (EditText) view.findViewById(R.id.edtvalue);
		valueEdit.setText(value);
		valueEdit.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
		// Puts the cursor after the current text. For example, a value of "12.50" leaves the
		// cursor at position 5.
		valueEdit.setSelection(valueEdit.getText().length());
		valueEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
		valueEdit.setOnClickListener(this);
		focusEdit = (EditText) view.findViewById(R.id.focus);
		// Example: the first open, on row A, stores A's panel here. Opening row B then hides A's
		// panel, because A's panel is not B's. The else branch does not update panelLayer, so it
		// keeps pointing at A's panel.
		if (panelLayer == null) {
			panelLayer = (RelativeLayout) view.findViewById(R.id.down1);
		} else if (panelLayer != editPanel) {
			panelLayer.setVisibility(View.GONE);
		}
		editPanel.setVisibility(View.VISIBLE);

		Animation ani = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in);
		ani.setAnimationListener(new PanelInAnimationListener(this));
		editPanel.startAnimation(ani);
	}

	/****************************************************************************************************
	 * 
	 * 
	 * 通联请求处理回调
	 * 
	 * 
	 ****************************************************************************************************/
	@Override
	public void receive(DataMessage message) {
		// Only BinaryFrame messages are handled. Parsing runs on the calling thread, and just the
		// list update is posted, with a list that is null when the reply contained no complete
		// item.
		if (message instanceof BinaryFrame) {
			// 解析数据
			BinaryFrame frame = ((BinaryFrame) message);
			byte[] data = frame.getData();
			InputStream stream = new ByteArrayInputStream(data);
			ArrayList<WarningItem> items = parseWarningList(stream);
			post(new UpdateListTask(this, items));
		}
	}

	
	
	
	
	
	/**
	 * 发送查询请求
	 */
	@Override
	public void request() {
		try {
			AppUserInfo us = RequestSender.getUserInfo();
			// Without user info or an account, nothing is registered and nothing is sent.
			if (us == null || us.getAccount() == null) {
				return;
			}
			// The id returned by the registry is passed to sendRequest together with the query.
			// onRemove unregisters this view.
			int instanceId = InstanceRegistry.register(this);
			String temp = queryTemplate;
			// Only the account is URL-encoded. The userid is trimmed but added raw. Example for
			// the active tab: the url line ends with "&account=<encoded
			// account>&state=1&userid=<id>".
			temp += "&account="
					+ URLEncoder.encode(us.getAccount().trim(), "UTF-8");
			temp += "&state=" + currentTab;
			temp += "&userid=" + (us.getUserId() == null ? "" : us.getUserId().trim());
			RequestSender.sendRequest(2105, 1313, instanceId, temp);
		} catch (RequestException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		Logger.debug("zhangsan", "keyCode =" + keyCode);
		// While an edit panel is visible, Back hides it at
		// once, with no animation, and consumes the event. Otherwise the key goes to normal
		// dispatch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editPanel != null && editPanel.getVisibility() == View.GONE) {
				return super.dispatchKeyEvent(event);
			} else if (editPanel != null
					&& editPanel.getVisibility() == View.VISIBLE) {
				// Hides the panel at once, without the slide-out animation and without hiding the
				// soft keyboard.
				editPanel.setVisibility(View.GONE);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/****************************************************************************************************
	 * 
	 * 
	 * 数据解析
	 * 
	 * 
	 ****************************************************************************************************/
	private ArrayList<WarningItem> parseWarningList(InputStream is) {
		// Returns null for a null stream, and also when no item element was closed. Repeated tag
		// name checks map each child element to a WarningItem setter. Example: an item element
		// holding id 7, state 3 and type 2 yields an item with id "7", state 3 and type 2. If
		// there is no state child, the state stays at 0.
		ArrayList<WarningItem> items = null;
		if (is == null) {
			return null;
		}
		try {
			WarningItem item = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events. The name checks below put the constant first,
				// so they simply fail on null.
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// Child elements are applied only while an item is open. Outside an item,
					// every element except history is read and then dropped.
					if ("item".equals(name)) {
						item = new WarningItem();
					}
					if ("history".equals(name)) {
						// nextText moves the parser to the matching end tag, so the parser.next
						// call at the bottom continues after this element.
						String history = parser.nextText();
						if (history != null) {
							try {
								historyCount = Integer.parseInt(history);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					if ("id".equals(name)) {
						String id = parser.nextText();
						if (item != null) {
							item.setId(id);
						}
					}
					if ("stockinfo".equals(name)) {
						String stockinfo = parser.nextText();
						if (item != null) {
							item.setStockInfo(stockinfo);
						}
					}
					if ("describe".equals(name)) {
						String describe = parser.nextText();
						if (item != null) {
							item.setDescribe(describe);
						}
					}
					if ("datatime".equals(name)) {
						String datatime = parser.nextText();
						if (item != null) {
							item.setDatatime(datatime);
						}
					}

					// The template text is read and passed on, but WarningItem.setTemplate keeps
					// nothing.
					if ("template".equals(name)) {
						String template = parser.nextText();
						if (item != null) {
							item.setTemplate(template);
						}
					}
					if ("value".equals(name)) {
						String value = parser.nextText();
						if (item != null) {
							item.setValue(value);
						}
					}
					if ("state".equals(name)) {
						String state = parser.nextText();
						if (item != null && state != null) {
							try {
								// A non-numeric state or type is logged and left at its default of
								// 0.
								item.setState(Integer.parseInt(state));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					if ("type".equals(name)) {
						String type = parser.nextText();
						if (item != null && type != null) {
							try {
								item.setType(Integer.parseInt(type));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// An item is added only when its closing tag is seen. An item cut off by a
					// parse error is not included.
					if ("item".equals(name) && item != null) {
						if (items == null) {
							items = new ArrayList<WarningItem>();
						}
						items.add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// warningItems is replaced only when at least one item was parsed. An empty or failed
		// reply keeps the previous list.
		if (items != null && items.size() >= 0) {
			warningItems = items;
		}
		return items;
	}



	/****************************************************************************************************
	 * 
	 * 
	 * 更新选项卡
	 * 
	 * 
	 ****************************************************************************************************/
	private void updateTabs(int count) {
		// Writes count on the current tab's label. Example: on the active tab with count 0 and
		// historyCount 4, the labels read 预警中(0) and 历史预警(4), and the tip and add button appear.
		// On the history tab only the history label changes, and the tip and add button are
		// hidden.
		if (currentTab == 1) {
			setTabSelected(0);
			warningTab.setText("预警中"+"(" + count + ")");
			warnedTab.setText("历史预警"+"(" + historyCount + ")");
			if (count == 0) {
				tipsView.setVisibility(View.VISIBLE);
				addButton.setVisibility(View.VISIBLE);
			} else {
				tipsView.setVisibility(View.GONE);
				addButton.setVisibility(View.GONE);
			}
		} else if (currentTab == 3) {
			setTabSelected(1);
			warnedTab.setText("历史预警"+"(" + count + ")");
			tipsView.setVisibility(GONE);
			addButton.setVisibility(GONE);
		}
	}

	/****************************************************************************************************
	 * 
	 * 
	 * 以下为内部类
	 * 
	 * 
	 ****************************************************************************************************/

	/**
	 * 列表项数据结构
	 */
	public class WarningItem {
		// 提醒编号
		private String id;
		// 证券信息
		private String stockInfo;
		// 描述信息
		private String describe;
		// 数据更新时间
		private String datatime;
		/**
		 * Editable value shown in the edit panel. When a modify succeeds, its text inside describe
		 * is swapped for the new value.
		 */
		private String value;
		// 提醒状态-值 1：到期预警 3：触发预警
		private int state;
		// 预警类型 1:短信,2:push
		private int type;

		public String getId() {
			return id;
		}

		/**
		 * Accepts a template but stores nothing.
		 */
		public void setTemplate(String template) {
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStockInfo() {
			return stockInfo;
		}

		public void setStockInfo(String stockInfo) {
			this.stockInfo = stockInfo;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public String getDatatime() {
			return datatime;
		}

		public void setDatatime(String datatime) {
			this.datatime = datatime;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * 股票预警适配器
	 */
	public class WarningListAdapter extends BaseAdapter {
		private List<WarningItem> items;

		protected WarningListAdapter() {
		}

		/**
		 * The list is created lazily on first use, and its contents are replaced, not appended to.
		 * Passing null makes addAll throw a NullPointerException.
		 */
		public void setItems(List<WarningItem> warningItems) {
			if (items == null) {
				items = new ArrayList<WarningItem>();
			}
			items.clear();
			items.addAll(warningItems);
			// The change notification is posted, while clearItems notifies directly and so must be
			// called on the UI thread.
			post(new CheckPreWarningRefreshTask(this));
		}

		public void clearItems() {
			if (items != null) {
				items.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports 0 while no list has been set. The list view then never asks for rows, so
			// getView can rely on items being set.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null && items.size() >= position ? items.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout rl = null;
			// Reuses a recycled row when one is given, otherwise inflates a new one from the row
			// layout.
			if (convertView == null) {
				rl = (RelativeLayout) View.inflate(getContext(),
						R.layout.view_prewarning_list_item, null);
			} else {
				rl = (RelativeLayout) convertView;
			}
			if (items.size() > position) {
				WarningItem item = items.get(position);
				if(item != null){
					TextView stockinfo = (TextView) rl.findViewById(R.id.stockinfo);
					stockinfo.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
					TextView descbtn = (TextView) rl.findViewById(R.id.describe);
					descbtn.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
					TextView datatmie = (TextView) rl.findViewById(R.id.datatmie);
					datatmie.setTextColor(ThemeUtils.getColor(getContext(), R.color.stock_warning_green));
					TextView notifytype = (TextView) rl.findViewById(R.id.notifytype);
					notifytype.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
					
					stockinfo.setText(item.getStockInfo());
					descbtn.setText(item.getDescribe());
					int stype = item.getState();
					String date = item.getDatatime();
					// State 1 appends 到期 and state 3 appends 触发 to the time. For any other state
					// the text is not set, and the view keeps what it showed before.
					if (stype == 1) {
						datatmie.setText(date + "到期");
					} else if (stype == 3) {
						datatmie.setText(date + "触发");
					}
					int t = item.getType();
					// Type 1 shows SMS, type 2 shows push, and other values leave the text
					// unchanged.
					if (t == 1) {
						notifytype.setText("提醒方式:短信");
					} else if (t == 2) {
						notifytype.setText("提醒方式:push");
					}
				}
			}
			return rl;

		}

	}

	/**
	 * 删除请求客户端
	 */
	public class DeleteWarningClient implements DataReceiver {
		public final CheckPreWarningListView outer = CheckPreWarningListView.this;
		private String metaString = "host=alarm\r\nurl=index.php?reqtype=deletealarm&platform=gphone&appver=G037.08.55.1.32";

		private DeleteWarningClient() {
		}

		@Override
		public void receive(DataMessage message) {
			// Cleared first, whatever the reply holds, so a failed delete also drops the
			// selection.
			selectedId = null;
			if (message instanceof BinaryFrame) {
				BinaryFrame frame = ((BinaryFrame) message);
				Logger.info("KOP",
						"CancleItemWarningNetWorkClinet==>"
								+ new String(frame.getData()));
				int status = frame.getStatus();
				// The body is parsed only when the frame status is 4. Any other status only
				// reaches the unregister call.
				if (status == 4) {
					ByteArrayInputStream is = new ByteArrayInputStream(
							frame.getData());
					WarningResponseParser.DeleteResponse r = WarningResponseParser
							.getInstance().parseDelete(is);
					if (r != null) {
						// Status 1 posts the success task, removes the item at selectedIndex when
						// that index is in range, then posts an adapter refresh. Status 0 posts
						// the failure task. Any other value posts nothing.
						if (r.getStatus() == 1) {
							post(new DeleteSuccessTask(this));
							if (selectedIndex >= 0 && warningItems.size() > selectedIndex) {
								warningItems.remove(selectedIndex);
							}
							post(new AdapterRefreshTask(this));

						} else if (r.getStatus() == 0) {
							post(new DeleteFailedTask(this));
						}
					}

				}
			}
			InstanceRegistry.unregister(this);
		}
		
		@Override
		public void request() {
			
		}

		/**
		 * Same checks as request(). The account is URL-encoded, while userid and id are added as
		 * given. Example: id "42" ends the url line with "&id=42".
		 */
		public void sendDeleteRequest(String id) {
			try {
				// 用户信息
				AppUserInfo us = RequestSender.getUserInfo();
				if (us == null || us.getAccount() == null) {
					return;
				}
				int instanceId = InstanceRegistry.register(this);
				String temp = metaString;
				temp += "&account="
						+ URLEncoder.encode(us.getAccount().trim(), "UTF-8");
				temp += "&userid=" + (us.getUserId() == null ? "" : us.getUserId().trim());
				temp += "&id=" + id;
				RequestSender.sendRequest(2105, 1313, instanceId, temp);
			} catch (RequestException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改请求客户端
	 */
	public class ModifyWarningClient implements DataReceiver {
		public final CheckPreWarningListView outer = CheckPreWarningListView.this;
		private String metaString = "host=alarm\r\nurl=index.php?reqtype=setalarmvalue&platform=gphone&appver=G037.08.55.1.32";

		private ModifyWarningClient() {
		}

		@Override
		public void receive(DataMessage message) {
			selectedId = null;
			if (message instanceof BinaryFrame) {
				BinaryFrame frame = ((BinaryFrame) message);
				Logger.info("KOP", "ModifyItemWarningNetWorkClinet==>"
						+ new String(frame.getData()));
				int status = frame.getStatus();
				if (status == 4) {
					ByteArrayInputStream is = new ByteArrayInputStream(
							frame.getData());
					WarningResponseParser.ModifyResponse r = WarningResponseParser.getInstance()
							.parseModify(is);
					if (r != null) {
						if (r.getStatus() == 1) {
							post(new ModifySuccessTask(this));
							// Example: value "10.5", describe "above 10.5" and new value "11" give
							// describe "above 11". replace changes every occurrence, and when
							// value or describe is null the describe is kept as it was.
							if (selectedIndex >= 0 && warningItems.size() > selectedIndex) {
								String value = warningItems.get(selectedIndex).getValue();
								String desc = warningItems.get(selectedIndex).getDescribe();
								if (desc != null && value != null) {
									desc = desc.replace(value, editedValue);
								}
								warningItems.get(selectedIndex).setValue(editedValue);
								warningItems.get(selectedIndex).setDescribe(desc);
								// A non-empty id in the reply replaces the item's id, so later
								// edits and deletes use the id the server sent back.
								String id = r.getId();
								if (id != null && !"".equals(id)) {
									warningItems.get(selectedIndex).setId(id);
								}
								// Only the adapter of the visible tab gets the changed list. The
								// other adapter keeps its earlier copy.
								if (getCurrentTab(CheckPreWarningListView.this) == 1) {
									getWarningAdapter(CheckPreWarningListView.this).setItems(warningItems);
								} else if (getCurrentTab(CheckPreWarningListView.this) == 3) {
									getWarnedAdapter(CheckPreWarningListView.this).setItems(warningItems);
								}
							}
						} else if (r.getStatus() == 0) {
							post(new PriceWarningToastTask(this));
						}
					}

				}
			}
			InstanceRegistry.unregister(this);
		}
		
		@Override
		public void request() {
			
		}

		/**
		 * editedValue must already be set, because it is URL-encoded here. Unlike the query and
		 * delete requests, no account parameter is sent.
		 */
		public void sendModifyRequest(String id) {
			try {
				AppUserInfo us = RequestSender.getUserInfo();
				if (us == null || us.getAccount() == null) {
					return;
				}
				int instanceId = InstanceRegistry.register(this);
				String temp = metaString;
				temp += "&id=" + id;
				temp += "&value=" + URLEncoder.encode(editedValue, "UTF-8");
				temp += "&userid=" + (us.getUserId() == null ? "" : us.getUserId().trim());
				RequestSender.sendRequest(2105, 1313, instanceId, temp);
			} catch (RequestException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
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

	/**Title */
	@Override
	public TitleStruct getTitleStruct() {
		// The title bar has only a right-side image. Its click handler is an AddClickListener
		// created with this view.
		TitleStruct struct = new TitleStruct();
		
		View v = ViewFactory.createImageView(
				getContext(), R.drawable.titlebar_add_imgview_bg);
		v.setOnClickListener(new AddClickListener(this));
		struct.setRightView(v);
		return struct;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
