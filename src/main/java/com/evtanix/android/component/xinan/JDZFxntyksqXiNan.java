/*
 * Builds a form view where the user picks a three-level department chain from cascading spinners,
 * enters a name and phone, requests an SMS check code, picks a level from a radio group and
 * submits an application. Department lists are fetched as JSON on ThreadPool tasks. Each task
 * refills a name list through messageHandler and keeps the parsed items in rootItems, branchItems
 * or officeItems, where item index i matches spinner position i+1 because position 0 is the
 * placeholder. The six-digit code is generated here, sent inside a text request via RequestSender,
 * and later compared with what the user types. The SMS reply arrives as a BinaryFrame of XML,
 * which ConfirmCodeHandler parses into codeResult for handleResponse; submission validates the
 * form, then runs SubmitTask off the UI thread and hands the server's code and message to
 * SubmitResultTask.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evtanix.optimize.DeferredInitTask;
import com.evtanix.optimize.DetailDialogListener;
import com.evtanix.optimize.CloseDialogListener;
import com.evtanix.optimize.MessageDispatchHandler;
import com.evtanix.optimize.SubmitResultTask;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 经典组合私有提优权限
 * 
 */
public class JDZFxntyksqXiNan extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener, ComponentLifecycle,
		ComponentContainerListener, DataReceiver {

	/**
	 * Cascading spinners: a real pick in the root spinner reloads branches, and a real pick in the
	 * branch spinner reloads offices.
	 */
	private Spinner rootSpinner;// 营业部--总部
	private Spinner branchSpinner;// 营业部--分部
	private Spinner officeSpinner;// 营业部--营业部

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText codeEdit;

	private Button codeButton;// 验证码按钮
	private Button submitButton;// 提交按钮

	private RadioGroup levelGroup;
	/**
	 * Refreshed by onCheckedChanged and again on submit; validateSubmitForm treats null here as no
	 * level chosen.
	 */
	private RadioButton checkedLevelButton;// 经典组合私有提优权限级别

	/**
	 * Last chosen spinner positions. Position 0 is the 请选择 placeholder, so the matching item sits
	 * at index position - 1; e.g. position 3 reads rootItems.get(2).
	 */
	private int selectedRoot = 0;
	private int selectedBranch = 0;
	private int selectedOffice = 0;

	/**
	 * The name lists back the adapters and carry the placeholder at index 0; the item lists do
	 * not, so the two are offset by one.
	 */
	private List<DepartmentItem> rootItems; // 总部
	private List<String> rootNames;
	private ArrayAdapter<String> rootAdapter;

	private List<BranchItem> branchItems; // 分部
	private List<String> branchNames;
	private ArrayAdapter<String> branchAdapter;

	private List<OfficeItem> officeItems; // 营业部
	private List<String> officeNames;
	private ArrayAdapter<String> officeAdapter;

	public static final int FRAMEID = 2020;// 经典组合私有提优权限页面frameid
	public static final int PAGEID = 1101;// 经典组合私有提优权限页面pageid

	/**
	 * Static, so every instance shares it; written by onCheckedChanged and onClick, and read by
	 * SubmitTask through getSelectedLevel.
	 */
	private static int selectedLevel; // 经典组合私有提优权限级别

	/**
	 * Set by SubmitTask on failure just before it sends message code 0; static and shared across
	 * instances.
	 */
	public static String submitErrorMessage = "";

	/**
	 * The first %s takes the phone and the second takes the locally generated code; the formatted
	 * text goes out as one request.
	 */
	public static final String GAIN_AUTH_CODE_REQ_STR = "Host=wt_sms\nUrl=verify?reqtype=wt_confirm_code&phone=%s&code=%s";

	/**
	 * Receives the loader tasks' result codes 0 and 1 and the BinaryFrame messages with code 2
	 * from receive. It also runs the list updates queued by postNames.
	 */
	private Handler messageHandler = new MessageDispatchHandler(
			JDZFxntyksqXiNan.this);

	private ConfirmCodeHandler responseHandler;
	/**
	 * Written by ConfirmCodeHandler during a parse and read by handleResponse; -1 means no success
	 * code was seen, and it is set back to -1 after a success.
	 */
	private int codeResult = -1;
	/**
	 * Failure text shown by handleResponse; when it is empty, the default retry text is stored
	 * here and then kept.
	 */
	private String message;

	private SAXParser saxParser;

	/**
	 * The code from the last click on the code button; static, so all instances share it. It is
	 * null until the first request, and validateSubmitForm compares the typed code against it.
	 */
	private static String verifyCode = null;

	/**
	 * 30000 ms; with the 1000 ms interval the button shows the remaining whole seconds once per
	 * tick.
	 */
	public static final int countDownTime = 1000 * 30;// 重试获取验证码倒计时

	/**
	 * Created on the first code request and reused on later requests.
	 */
	private CodeCountDownTimer codeTimer;// 验证码重试倒计时计时器

	public JDZFxntyksqXiNan(Context context) {
		super(context);
	}

	public JDZFxntyksqXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so findViewById lookups run here rather than in the
		// constructors.
		initViews();
	}

	public void postDeferredInit() {
		// View.post queues DeferredInitTask so it runs later on the UI thread instead of inside
		// the caller.
		post(new DeferredInitTask(this));
	}

	private void initViews() {
		this.rootSpinner = (Spinner) findViewById(R.id.jdz_sp_yyb1);
		this.branchSpinner = (Spinner) findViewById(R.id.jdz_sp_yyb2);
		this.officeSpinner = (Spinner) findViewById(R.id.jdz_sp_yyb3);
		this.rootSpinner.setOnItemSelectedListener(this);
		this.branchSpinner.setOnItemSelectedListener(this);
		this.officeSpinner.setOnItemSelectedListener(this);

		this.nameEdit = (EditText) findViewById(R.id.jdz_edt_name);
		this.phoneEdit = (EditText) findViewById(R.id.jdz_edt_telephone);
		this.codeEdit = (EditText) findViewById(R.id.jdz_edt_yzm);

		this.codeButton = (Button) findViewById(R.id.jdz_btn_yzm);
		this.codeButton.setOnClickListener(this);
		this.submitButton = (Button) findViewById(R.id.jdz_btn_tysq_submit);
		this.submitButton.setOnClickListener(this);

		this.levelGroup = (RadioGroup) findViewById(R.id.jdz_tysq_radiogroup);
		this.levelGroup.setOnCheckedChangeListener(this);

		// Picks up the radio the layout checks by default. If none is checked the id is -1,
		// findViewById returns null, and submission is refused until a level is picked.
		this.checkedLevelButton = (RadioButton) findViewById(levelGroup
				.getCheckedRadioButtonId());

		// Each spinner starts with only the placeholder. Loaders later replace the contents of
		// these same lists, so each adapter keeps its backing list.
		rootNames = new ArrayList<String>();
		rootNames.add("请选择");
		this.rootAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item, rootNames);
		this.rootAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.rootSpinner.setAdapter(this.rootAdapter);

		branchNames = new ArrayList<String>();
		branchNames.add("请选择");
		this.branchAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item, branchNames);
		this.branchAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.branchSpinner.setAdapter(this.branchAdapter);

		officeNames = new ArrayList<String>();
		officeNames.add("请选择");
		this.officeAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item, officeNames);
		this.officeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.officeSpinner.setAdapter(this.officeAdapter);

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities are switched off before the parser is built; a factory that
			// rejects a feature only logs it, and the parser is still created.
			try {
				// 禁止解析外部实体
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			saxParser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// One handler instance is reused for every parsed reply.
		responseHandler = new ConfirmCodeHandler();

		// Starts the root load only after all adapters exist, because the task writes into
		// rootNames.
		getDatas();
	}

	private void getDatas() {
		ThreadPool.getExecutor().execute(new RootLoadTask());
	}

	/**
	 * Clears and refills the target on messageHandler's queue instead of on the pool thread that
	 * built names. This method does not itself notify the adapter.
	 */
	private void postNames(final List<String> target, final List<String> names) {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				target.clear();
				target.addAll(names);
			}
		});
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	/**
	 * These lifecycle and container callbacks are required by the interfaces and do nothing here.
	 */
	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jdz_btn_yzm:
			// 获取手机验证码处理逻辑

			if (validateBasicInfo()) {

				// The phone is read untrimmed, the same text that validateBasicInfo just checked.
				String phone = phoneEdit.getText().toString();

				// Reset before appending so a new request never extends the old code. Six digits
				// 0-9 are appended as text, e.g. "047193", so a leading zero is kept.
				verifyCode = ""; // 初始化验证码

				Random random = new SecureRandom();

				for (int i = 0; i < 6; i++) {
					verifyCode += random.nextInt(10);
				}

				String text = String.format(GAIN_AUTH_CODE_REQ_STR, phone,
						verifyCode);

				// Sent under this page's FRAMEID and PAGEID with the registry id, or with -1 if
				// the lookup failed.
				RequestSender.sendTextRequest(FRAMEID, PAGEID,
						getInstanceid(), text);

				// 获取验证码后，触发重试按钮不可用的倒计时30s
				if (codeTimer == null) {
					// Counts down 30 s in 1 s ticks and keeps the button disabled meanwhile. It is
					// created here on the UI thread, where its callbacks run.
					codeTimer = new CodeCountDownTimer(countDownTime, 1000);
				}
				codeTimer.start();

			}

			break;
		case R.id.jdz_btn_tysq_submit:
			// 提交申请处理逻辑

			if (validateSubmitForm()) {

				// The checked button is read again here because validateSubmitForm only checks the
				// cached one. Its tag must be a String holding an integer, or parseInt throws.
				checkedLevelButton = (RadioButton) findViewById(levelGroup
						.getCheckedRadioButtonId());

				selectedLevel = Integer.parseInt((String) checkedLevelButton
						.getTag());

				// The level goes into the static field before the task starts, because SubmitTask
				// reads it through getSelectedLevel.
				submitApplication();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.jdz_sp_yyb1:
			this.selectedRoot = position;
			// Picking the placeholder only records the position. A real pick resets the branch
			// names to the placeholder, resets both lower spinners and reloads branches; the
			// reload reads selectedRoot, so that value is set first.
			if (position != 0) {
				branchNames.clear();
				branchNames.add("请选择");
				if (branchSpinner != null) {
					// Resetting to position 0 means any listener call this causes hits the
					// placeholder case and starts no load.
					branchSpinner.setSelection(0, true);
				}
				if (officeSpinner != null) {
					officeSpinner.setSelection(0, true);
				}
				ThreadPool.getExecutor().execute(new BranchLoadTask());
			}
			break;
		case R.id.jdz_sp_yyb2:
			this.selectedBranch = position;
			// Same pattern one level down: a real branch pick resets offices to the placeholder
			// and reloads them using selectedBranch.
			if (position != 0) {
				officeNames.clear();
				officeNames.add("请选择");
				if (officeSpinner != null) {
					officeSpinner.setSelection(0, true);
				}
				ThreadPool.getExecutor().execute(new OfficeLoadTask());
			}
			break;
		case R.id.jdz_sp_yyb3:
			// The office position is recorded only for real entries, so this listener never sets
			// it to 0.
			if (position != 0) {
				this.selectedOffice = position;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private int getInstanceid() {
		// Stays -1 when the registry throws, and the caller still sends its request with that id.
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e1) {
			e1.printStackTrace();
		}
		return instanceid;
	}

	private void handleResponse(BinaryFrame bf) {
		switch (bf.getDataType()) {
		// Only data type 4 is handled; other frame types are ignored.
		case 4:// 解析页面推送，然后将其抛给handleMessage进行处理，数据内容为短信接口返回xml

			// The platform default charset is used both to decode the payload and to re-encode it
			// for the parser.
			String data = new String(bf.getData());
			ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());

			try {
				saxParser.parse(is, responseHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Success needs a ret element inside wt_confirm_code with code="0". Any other value
			// shows the failure text, including -1 from a missing attribute or a failed parse.
			if (codeResult == 0) {
				codeResult = -1;
				showMsgDialog("请求成功，请校验短信中验证码", false);
			} else {
				if (message == null || "".equals(message)) {
					message = "验证码获取失败，请重试";
				}
				showMsgDialog(message, false);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void request() {

	}

	private void submitApplication() {
		// SubmitTask is passed through UserInfoManager.prepareTask, and the Runnable it returns is
		// what runs on the shared pool.
		ThreadPool.getExecutor().execute(
				UserInfoManager.getInstance().prepareTask(new SubmitTask()));
	}

	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setEnabled(false);
			// Whole seconds left, e.g. 12500 ms remaining shows 12.
			codeButton.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
		}

		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
			codeButton.setText("获取验证码");
		}
	}

	/**
	 * 弹出对话框
	 * 
	 * 
	 * @param type
	 *            是否展示“财富管理产品”详情按钮
	 */
	public void showMsgDialog(String msg, boolean type) {
		// When type is true a positive button wired to DetailDialogListener is added; the close
		// button is always added, and show() builds and displays the dialog from the builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(msg);

		if (type) {
			builder.setPositiveButton("财富管理产品详情",
					new DetailDialogListener(JDZFxntyksqXiNan.this));
		}

		builder.setNegativeButton("关闭", new CloseDialogListener(
				JDZFxntyksqXiNan.this)).create();

		builder.show();
	}

	public void showMsgToast(String msg) {
		ToastUtil.makeText(getContext(), msg, 4000, 4).show();
	}

	private boolean isValidPhone(String phone) {
		// The whole string must match: a 13, 14, 15, 17 or 18 prefix, one more character from the
		// listed class (after 15, any digit but 4), then exactly 8 digits. E.g. 15512345678
		// matches and 15412345678 does not.
		String check = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0,1-9]))\\d{8}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phone);
		return matcher.matches();

	}

	private boolean validateBasicInfo() {

		// The name is trimmed but the phone is not, so a phone with spaces fails the pattern and
		// is cleared.
		if (nameEdit != null) {
			String name = nameEdit.getText().toString().trim();
			if (name == null || "".equals(name)) {
				showMsgToast("请输入用户姓名");
				return false;
			}
		}

		if (phoneEdit != null) {
			String phone = phoneEdit.getText().toString();
			if (phone == null || "".equals(phone)) {
				showMsgToast("请输入手机号");
				return false;
			} else {
				if (!isValidPhone(phone)) {
					showMsgToast("手机号格式不正确，请重新输入！");
					// A phone that fails the pattern is erased so the user types it again.
					phoneEdit.setText("");
					return false;
				}
			}
		}

		return true;
	}

	private boolean validateSubmitForm() {

		if (validateBasicInfo()) {

			if (codeEdit != null) {
				String code = codeEdit.getText().toString();
				if (code == null || "".equals(code)) {
					showMsgToast("请输入验证码");
					return false;
				} else {
					// The typed code must equal the last generated one exactly. Before any request
					// verifyCode is null, so equals returns false and submission is refused.
					if (!code.equals(verifyCode)) {
						showMsgToast("验证码错误");
						return false;
					}
				}
			}

			if (rootSpinner != null) {
				// Each spinner is checked by its displayed text, so any level still showing 请选择
				// blocks submission; all three checks show the same toast.
				String rootStr = rootSpinner.getSelectedItem().toString();
				if (rootStr == null || "请选择".equals(rootStr)) {
					showMsgToast("请选择营业部");
					return false;
				}
			}

			if (branchSpinner != null) {
				String branchStr = branchSpinner.getSelectedItem().toString();
				if (branchStr == null || "请选择".equals(branchStr)) {
					showMsgToast("请选择营业部");
					return false;
				}
			}

			if (officeSpinner != null) {
				String officeStr = officeSpinner.getSelectedItem().toString();
				if (officeStr == null || "请选择".equals(officeStr)) {
					showMsgToast("请选择营业部");
					return false;
				}
			}

			// Only the cached button is checked, and it is null only if no radio was checked at
			// init and none has changed since.
			if (levelGroup != null && checkedLevelButton == null) {
				showMsgToast("请选择要申请的级别");
				return false;
			}
		} else {
			return false;
		}

		return true;

	}

	public static int getSelectedLevel() {

		return selectedLevel;
	}

	/**
	 * These static accessors hand out an instance's adapters to callers outside the view.
	 */
	public static ArrayAdapter getRootAdapter(JDZFxntyksqXiNan view) {

		return view.rootAdapter;
	}

	public static ArrayAdapter getBranchAdapter(JDZFxntyksqXiNan view) {

		return view.branchAdapter;
	}

	public static ArrayAdapter getOfficeAdapter(JDZFxntyksqXiNan view) {

		return view.officeAdapter;
	}

	/**
	 * Static entry that forwards a frame to the instance's handleResponse; that method shows a
	 * dialog, so it needs the UI thread.
	 */
	public static void onResponse(JDZFxntyksqXiNan view, BinaryFrame bf) {
		view.handleResponse(bf);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void receive(DataMessage data) {
		// Only BinaryFrame data is forwarded, as message code 2 on messageHandler; null and other
		// DataMessage types are dropped.
		if (data != null) {
			Message msg = new Message();

			if (data instanceof BinaryFrame) {
				msg.what = 2;
				msg.obj = data;
				messageHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Runs on every change. Each radio's tag must be an integer string, e.g. tag "2" sets
		// selectedLevel to 2.
		checkedLevelButton = (RadioButton) findViewById(group
				.getCheckedRadioButtonId());

		selectedLevel = Integer.parseInt((String) checkedLevelButton.getTag());
	}

	@Override
	public TitleStruct getTitleStruct() {
		// No title structure is supplied, the bottom bar stays visible and menu items are not
		// consumed.
		return null;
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
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	/**
	 * Looks only inside wt_confirm_code elements and copies the code attribute of a ret element
	 * into codeResult; e.g. <ret code="0"/> there gives 0. A code that is not an integer sets
	 * codeResult to -1.
	 */
	class ConfirmCodeHandler extends DefaultHandler {
		Boolean inConfirmCode = false;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {

			super.startElement(uri, localName, name, attributes);

			if ("wt_confirm_code".equals(localName)) {
				// Set on entry and cleared in endElement, so ret elements outside that parent are
				// ignored.
				inConfirmCode = true;

			}

			/**
			 * 解析验证码结果
			 */
			if (inConfirmCode) {
				if ("ret".equals(localName)) {
					for (int i = 0; i < attributes.getLength(); i++) {
						if ("code".equals(attributes.getLocalName(i))) {
							String codeStr = attributes.getValue(i);
							try {
								codeResult = Integer.parseInt(codeStr);
							} catch (NumberFormatException e) {
								codeResult = -1;
								e.printStackTrace();
							}
						}
					}
				}
			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);

			if ("wt_confirm_code".equals(localName)) {
				inConfirmCode = false;
			}

		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}

	/**
	 * 加载营业部一级
	 * 
	 */
	class RootLoadTask implements Runnable {

		@Override
		public void run() {
			// names starts with the placeholder so its indexes line up with spinner positions; on
			// failure only what was collected so far is published.
			final List<String> names = new ArrayList<String>();
			names.add("请选择");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			String jsonStr;

			try {
				jsonStr = HttpClientUtils.requestString(
						ApiConfig.rootDepartmentUrl, params, 1);

				// rootItems is replaced before parsing, so a parse failure leaves it empty or
				// partly filled.
				rootItems = new ArrayList<DepartmentItem>();

				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray items = jsonObject.getJSONArray("result");

				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.opt(i);

					DepartmentItem rootItem = new DepartmentItem(item.optString("name"),
							item.optString("ibm"), item.optString("cbm"));

					String typeName = item.optString("name");
					names.add(typeName);
					// Item i goes to index i, one below its spinner position i+1.
					rootItems.add(i, rootItem);
				}

				// postNames is queued on the same handler before the result message, so the list
				// is filled before message code 1 is handled.
				postNames(rootNames, names);
				messageHandler.sendMessage(messageHandler.obtainMessage(1));

			} catch (Exception e) {
				e.printStackTrace();
				// The error path still publishes names, so the root spinner keeps at least its
				// placeholder, and then it sends code 0.
				postNames(rootNames, names);
				messageHandler.sendMessage(messageHandler.obtainMessage(0));
			}

		}

	}

	/**
	 * 加载营业部二级
	 * 
	 */
	class BranchLoadTask implements Runnable {

		@Override
		public void run() {
			// msg carries code 1 for success; failure sends a fresh message with code 0.
			Message msg = new Message();
			msg.what = 1;
			final List<String> names = new ArrayList<String>();
			names.add("请选择");

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Only a real root pick starts this task, so selectedRoot is at least 1 and
			// selectedRoot - 1 reads the chosen root's ibm as parentId. Without rootItems the
			// request goes out with no parentId.
			if (rootItems != null && rootItems.size() >= selectedRoot) {
				params.add(new BasicNameValuePair("parentId", rootItems.get(
						selectedRoot - 1).ibm));
			}

			String jsonStr;

			try {
				jsonStr = HttpClientUtils.requestString(
						ApiConfig.branchDepartmentUrl, params, 1);
				branchItems = new ArrayList<BranchItem>();

				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray items = jsonObject.getJSONArray("result");

				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.opt(i);

					BranchItem branchItem = new BranchItem(item.optString("name"),
							item.optString("parent"), item.optString("post"),
							item.optString("code"));

					String name = item.optString("name");
					names.add(name);
					branchItems.add(i, branchItem);
				}

				postNames(branchNames, names);
				messageHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				// A failure here does not republish names; onItemSelected had already reset
				// branchNames to the placeholder.
				messageHandler.sendMessage(messageHandler.obtainMessage(0));
			}
		}

	}

	/**
	 * 加载营业部三级
	 * 
	 */
	class OfficeLoadTask implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			final List<String> names = new ArrayList<String>();
			names.add("请选择");

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The chosen branch's post value is sent as parentId, read at selectedBranch - 1 as in
			// the branch loader.
			if (branchItems != null && branchItems.size() >= selectedBranch) {
				params.add(new BasicNameValuePair("parentId",
						branchItems.get(selectedBranch - 1).post));
			}

			String jsonStr;

			try {
				jsonStr = HttpClientUtils.requestString(
						ApiConfig.officeDepartmentUrl, params, 1);
				officeItems = new ArrayList<OfficeItem>();

				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray items = jsonObject.getJSONArray("result");

				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.opt(i);

					OfficeItem officeItem = new OfficeItem(item.optString("name"),
							item.optString("city"), item.optString("province"),
							item.optString("rid"));

					String name = item.optString("name");
					names.add(name);
					officeItems.add(i, officeItem);
				}

				// As in the other loaders, the list update is queued before the success message.
				postNames(officeNames, names);
				messageHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendMessage(messageHandler.obtainMessage(0));
			}
		}

	}

	/**
	 * 总部
	 * 
	 */
	class DepartmentItem {
		private String name;

		/**
		 * ibm is sent as parentId when branches are loaded.
		 */
		private String ibm;
		private String cbm;

		public DepartmentItem(String name, String ibm, String cbm) {
			super();
			this.name = name;
			this.ibm = ibm;
			this.cbm = cbm;
		}

	}

	/**
	 * 分部
	 * 
	 */
	class BranchItem {
		private String name;
		private String parent;
		/**
		 * post is sent as parentId when offices are loaded.
		 */
		private String post;
		private String code;

		public BranchItem(String name, String parent, String post, String code) {
			super();
			this.name = name;
			this.parent = parent;
			this.post = post;
			this.code = code;
		}

	}

	/**
	 * 营业部
	 * 
	 */
	class OfficeItem {
		private String name;
		private String city;
		private String province;
		/**
		 * rid is sent as the yyb parameter on submit.
		 */
		private String rid;

		public OfficeItem(String name, String city, String province, String rid) {
			super();
			this.name = name;
			this.city = city;
			this.province = province;
			this.rid = rid;
		}

	}

	/**
	 * 提交用户输入的信息
	 * 
	 */
	public class SubmitTask implements Runnable {

		@Override
		public void run() {
			// Builds khxm, sj, yyb, nsqdj and the user-info pair. The office comes from
			// officeItems at selectedOffice - 1, e.g. position 2 sends officeItems.get(1).rid.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String jsonStr;
			try {
				params.add(new BasicNameValuePair("khxm", nameEdit.getText()
						.toString()));
				params.add(new BasicNameValuePair("sj", phoneEdit.getText()
						.toString()));
				params.add(new BasicNameValuePair("yyb", officeItems.get(
						selectedOffice - 1).rid));
				params.add(new BasicNameValuePair("nsqdj", getSelectedLevel()
						+ ""));

				// 用户标识信息
				params.add(ApiConfig.getUserInfoParam());

				// The reply must be a JSON object whose result object has an integer code; message
				// becomes empty when absent.
				jsonStr = HttpClientUtils.requestString(
						ApiConfig.applySubmitUrl, params, 1);

				JSONObject jsonObject = new JSONObject(jsonStr)
						.getJSONObject("result");
				String msg = jsonObject.optString("message");
				int code = jsonObject.getInt("code");

				// View.post hands code and message to SubmitResultTask on the UI thread.
				post(new SubmitResultTask(JDZFxntyksqXiNan.this, code, msg));
			} catch (Exception e) {
				// Any failure, whether network, JSON or indexing, stores the error text and sends
				// code 0 through messageHandler.
				Message msg = new Message();
				msg.what = 0;
				submitErrorMessage = "提交申请信息出错！";
				messageHandler.sendMessage(msg);
				e.printStackTrace();
			}

		}
	}

}
