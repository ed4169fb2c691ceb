/*
 * Shows a redemption form with an amount field, a withdrawal-method spinner and a confirm button,
 * and turns a valid entry into a request body. A tap on confirm runs isFillComplete, which
 * captures amount, method and businessType into fields and reports the first problem through
 * uiHandler as a one-button dialog. On success, redemptionConfirm builds a summary from those
 * captured fields and shows it in a two-button dialog whose listeners take over from there.
 * request sends a fixed frame and page pair with this view's instance id. ResponseData replies
 * fill responseFields, whose first entry getRequsetText combines with the captured amount and
 * businessType.
 */
package com.evtanix.android.component.xinan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtanix.optimize.ConfirmCancelListener;
import com.evtanix.optimize.ConfirmOkListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RedemptionDialogTask;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 赎回
 */
public class SxzlXinanRedemption extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, DataReceiver {

	private Button confirmButton;
	private EditText amountEdit;
	private String method;//取现方式
	private Spinner methodSpinner;
	private String amount;//赎回份额
	/**
	 * Accepts only a positive whole number with no leading zero, since matches() needs the whole
	 * string: "12" and "300" pass, while "0", "012", "1.5" and "-3" fail.
	 */
	private static final Pattern digitPattern = Pattern.compile("[1-9]\\d*");
	
	/**
	 * Filled from field 2606 of the latest response. It stays null until a response arrives, and
	 * getRequsetText then falls back to a literal id.
	 */
	private String[] responseFields;
	/**
	 * Loaded from a string-array resource in initPageComponent. The entry at index 1 is the one
	 * that selects businessType "1".
	 */
	private String[] methodNames;//取现方式下拉选择对应值
	
	/**
	 * 赎回请求中的业务代码，由所选取现方式决定
	 */
	private String businessType = "0";
	

	public SxzlXinanRedemption(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
    public SxzlXinanRedemption(Context context) {
        super(context);
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			if(isFillComplete()){
				redemptionConfirm();
			}
		}
		
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onRemove() {

	}

	/**
	 * Called from onPageFinishInflate, so the views exist by then. The spinner adapter is built
	 * from methodNames, which means getSelectedItem returns the same strings that isFillComplete
	 * compares against.
	 */
	public void initPageComponent() {
		confirmButton = (Button) this.findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		amountEdit = (EditText)findViewById(R.id.sxzl_redemption_amount);
		methodSpinner = (Spinner) findViewById(R.id.withdrawlSpinner);
		methodNames = getContext().getResources().getStringArray(R.array.sxzl_xinan_redemption_method);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, methodNames);
		typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_qs);
		methodSpinner.setAdapter(typeAdapter);
	}
	
	/**
	 * 
	 * <p>Discription:检测是否填写完整</p>
	 * @return true 填写完毕</br>
	 *         false 未填写完毕
	 */
	public boolean isFillComplete() {
		amount = amountEdit.getText().toString();
		method = (String) methodSpinner.getSelectedItem();
		// businessType is set before any validation, so it changes even when this method returns
		// false. Every selection other than the entry at index 1, including a null one, gives "2".
		if(methodNames != null && methodNames[1].equals(method)){
			businessType = "1";
		} else {
			businessType = "2";
		}
		// Empty text fails with the "cannot be empty" message. Non-empty text must also pass
		// isDigital, so "0" or "1.5" gets the format message instead.
		if (amount != null && !"".equals(amount)) {
			 if(!isDigital(amount)) {
				 sendMsgToUI(1, "赎回份额格式有误");
				 return false;
			 }
		} else {
			sendMsgToUI(1, "赎回份额不能为空");
			return false;
		}
		if (method == null || "".equals(method)) {
			sendMsgToUI(1, "取现方式不能为空");
			return false;
		}

		return true;
	}
	
	public void sendMsgToUI(int key, String text) {
		Message msg = new Message();
		msg.what = key;
		msg.obj = text;
		// Delivery goes through uiHandler, so the dialog opens on that handler's thread whichever
		// thread calls this.
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Created during construction with the no-argument Handler constructor, so it uses the looper
	 * of the thread that builds the view.
	 */
	private UiHandler uiHandler = new UiHandler();

	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only key 1 is acted on, and it shows msg.obj as the dialog text. Messages with other
			// keys are dropped.
			switch (msg.what) {
			case 1:
				showDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Relies on method and amount having been captured by a preceding isFillComplete call. Before
	 * that call both fields are null and StringBuffer would append the text "null".
	 */
	public void redemptionConfirm(){
		StringBuffer text = new StringBuffer(getResources()
				.getString(R.string.make_withdrawls_method));
		text.append(method).append("\n");
		text.append(getResources().getString(R.string.xinan_sxzl_redemption_amount));
		text.append(amount).append(getResources().getString(R.string.xinan_sxzl_regist_confirm));
		showConfirmDialog(text.toString());
	}
	
	/**
	 * <p>Discription:判断是否为数字</p>
	 * @param str
	 * @return true str为数字</br>
	 *         false str不为数字
	 */
	public boolean isDigital(String str) {
		Matcher isNum = digitPattern.matcher(str);
		return isNum.matches();
	}
	
	public void showDialog(String message) {
		Dialog  mDialog  = DialogFactory.createOneButtonDialog(getContext(), getContext()
				.getString(R.string.system_info), message, getContext()
				.getString(R.string.label_ok_key));
		Button okClick = (Button) mDialog.findViewById(R.id.ok_btn);
		okClick.setOnClickListener(new DialogOkListener(this,mDialog));
		mDialog.show();
	}
	
	public void showConfirmDialog(String message) {
		Dialog mDialog = DialogFactory.createTwoButtonDialog(getContext(), getContext()
				.getString(R.string.system_info), message, getContext()
				.getString(R.string.button_cancel), getContext().getString(R.string.label_ok_key));
		Button okClick = (Button) mDialog.findViewById(R.id.ok_btn);
		okClick.setOnClickListener(new ConfirmOkListener(this,mDialog));
        Button cancelClick = (Button) mDialog.findViewById(R.id.cancel_btn);
        cancelClick.setOnClickListener(new ConfirmCancelListener(this,mDialog));
		mDialog.show();
	}
	
	
	
	private int cur_instanceid = -1;

	@Override
	public void receive(DataMessage message) {
		// A PendingRequest's text is shown by posting RedemptionDialogTask to this view's queue. A
		// ResponseData only replaces responseFields.
		if (message instanceof PendingRequest) {
			String nameText = ((PendingRequest) message).getMessage();
			post(new RedemptionDialogTask(this, nameText));
		} else if (message instanceof ResponseData) {
			ResponseData response = (ResponseData) message;
			responseFields = response.getData(2606);
		}
	}

	@Override
	public void request() {
		// Sends an empty body string. If the registry lookup fails, getInstanceId supplies -1 as
		// the id.
		RequestSender.sendRequest(3026, 20280, getInstanceId(), "");
	}

	/**
	 * Builds CRLF-separated key=value lines for three controls, with no CRLF after the last line.
	 * For example, with amount "100", businessType "1" and no response yet, it yields ctrlcount=3,
	 * ctrlid_0=36801, ctrlvalue_0=BF0002, ctrlid_1=36805, ctrlvalue_1=100, ctrlid_2=36735,
	 * ctrlvalue_2=1.
	 */
	public String getRequsetText() {
		
		String gsId = responseFields != null ? responseFields[0] : "BF0002";
		StringBuffer textBuffer = new StringBuffer();
		textBuffer.append("ctrlcount=");
		textBuffer.append(3).append("\r\n");
		textBuffer.append("ctrlid_0=36801").append("\r\n");
		textBuffer.append("ctrlvalue_0=").append(gsId).append("\r\n");
		textBuffer.append("ctrlid_1=36805").append("\r\n");
		textBuffer.append("ctrlvalue_1=").append(amount).append("\r\n");
		textBuffer.append("ctrlid_2=36735").append("\r\n");
		textBuffer.append("ctrlvalue_2=").append(businessType);
		return textBuffer.toString();
	}

	@Override
	public void onPageFinishInflate() {
		initPageComponent();
		applyBackgroundColor();
	}

	@Override
	public void onActivity() {

	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}
	
	private int getInstanceId() {
		// Reset first so that a failed lookup returns -1 rather than an id left over from an
		// earlier call.
		cur_instanceid = -1;
		try {
			cur_instanceid = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return cur_instanceid;
	}
	
	private void applyBackgroundColor() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
	}

}
