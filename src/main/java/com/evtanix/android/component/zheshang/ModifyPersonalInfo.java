/*
 * Shows and edits the user's personal details as a RelativeLayout form driven by RequestSender.
 * request() sends a query, and receive() gets either a CtrlData with the current values or a
 * PendingRequest with the result text of a change. Both go as messages to MessageHandler, which
 * fills the form (what 0) or shows a tip dialog (what 1) on the thread that created it.
 * doClickEvent reads the five editable inputs, pairs them with fieldIds and sends a change
 * request. onPageFinishInflate creates the handler, so it must run before any response is posted,
 * and onRemove clears it.
 */
package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestType;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.plat.android.R;

public class ModifyPersonalInfo extends RelativeLayout implements ComponentLifecycle, DataReceiver {

	// 修改请求的字段ID，与values的顺序对应
	private static final int[] fieldIds = {
			0x8fea,
			0x8fe3,
			0x8fe9,
			0x8fe2,
			0x8fe8,
	};
	
	private TextView nameView;
	private EditText teleInput; //固定电话
	private EditText addressInput; //住址
	private EditText phoneInput; //联系电话
	private EditText mailInput; //电子信箱
	private EditText postInput; //邮政编码
	private Button modifyButton; //修改资料按钮
	class PersonalInfo {
		String name; //客户姓名
		String tele; //固定电话
		String address; //住址
		String phone; //联系电话
		String mail; //电子信箱
		String post; //邮政编码
	}
	/**
	 * Rebuilt on each click, and it must keep five entries to line up with fieldIds.
	 */
	private String[] values;
	private MessageHandler handler;
	
	public ModifyPersonalInfo(Context context) {
		super(context);
	}
	
	public ModifyPersonalInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		// Dropping the queued messages keeps a late fill or dialog from running after removal.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onPageFinishInflate() {
		nameView = (TextView) findViewById(R.id.name_content);
		teleInput = (EditText) findViewById(R.id.tele_content);
		addressInput = (EditText) findViewById(R.id.add_content);
		phoneInput = (EditText) findViewById(R.id.phone_content);
		mailInput = (EditText) findViewById(R.id.mail_content);
		postInput = (EditText) findViewById(R.id.post_content);
		modifyButton = (Button) findViewById(R.id.modify_btn);
		modifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doClickEvent();
			}
		});
		// A Handler built without a Looper binds to the current thread's, so form updates and
		// dialogs run on the inflating thread.
		handler = new MessageHandler();
	}

	public void doClickEvent() {
		//从页面上获取填写的内容
		values = new String[5];
		values[0] = postInput.getText().toString().trim(); //邮政编码
		values[1] = addressInput.getText().toString().trim(); //住址
		values[2] = phoneInput.getText().toString().trim(); //联系电话
		values[3] = teleInput.getText().toString().trim(); //固定电话
		values[4] = mailInput.getText().toString().trim(); //电子信箱
		//发送修改请求
		RequestSender.sendRequest(2601, 20523, getInstanceId(), CryptoFactory.create(RequestType.Reqctrl, "5", fieldIds, values).toRequestString());
	}

	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void receive(DataMessage struct) {
		// Any DataMessage that is neither CtrlData nor PendingRequest is ignored.
		if (struct instanceof CtrlData) {
			this.handleCtrlStruct((CtrlData) struct);
		} else if (struct instanceof PendingRequest) {
			this.handleTextStruct((PendingRequest) struct);
		}
	}

	public void handleTextStruct(PendingRequest textStruct) { //处理资料修改的结果数据包
		if (textStruct != null) {
			Message message = Message.obtain();
			message.what = 1; //显示更改成功或失败与原因
			// The content goes through unchanged and is shown with toString() in the dialog.
			message.obj = textStruct.getContent();
			handler.sendMessage(message);
		}
	}

	public void handleCtrlStruct(CtrlData ctrlStruct) { //处理个人资料查询的结果数据包
		if (ctrlStruct != null) {
			Message message = Message.obtain();
			message.what = 0; //显示所有字段
			PersonalInfo pi = new PersonalInfo();
			// The name has its own ID, read here but missing from fieldIds because it is not sent.
			pi.name = ctrlStruct.getFieldValue(0x8fe6); //客户姓名
			pi.phone = ctrlStruct.getFieldValue(0x8fe9); //联系电话
			pi.address = ctrlStruct.getFieldValue(0x8fe3); //住址
			pi.tele = ctrlStruct.getFieldValue(0x8fe2); //固定电话
			pi.mail = ctrlStruct.getFieldValue(0x8fe8); //电子信箱
			pi.post = ctrlStruct.getFieldValue(0x8fea); //邮政编码
			message.obj = pi;
			handler.sendMessage(message);
		}
	}

	@Override
	public void request() {
		// Sends a query with no body, whose reply is handled by handleCtrlStruct.
		RequestSender.sendRequest(2601, 20281, getInstanceId(), null);
	}

	public int getInstanceId() {
		// Returns -1 when the registry throws, and that -1 is then sent as the instance id.
		int k = -1;
		try {
			k = InstanceRegistry.findInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return k;
	}

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fillForm((PersonalInfo) msg.obj);
				break;
			case 1:
				showRetDialog(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	}
	
	public void showRetDialog(String msg) {
		// The tip layout must contain ok_btn, whose click closes the dialog if it is still
		// showing.
		final Dialog dialog = DialogFactory.createTipDialog(getContext(), "提示", msg, "确定");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	private void fillForm(PersonalInfo pi) {
		// A null field value shows as empty text, and a null PersonalInfo leaves the form as it
		// was.
		if (pi != null) {
			nameView.setText(pi.name);
			teleInput.setText(pi.tele);
			addressInput.setText(pi.address);
			phoneInput.setText(pi.phone);
			mailInput.setText(pi.mail);
			postInput.setText(pi.post);
		}
	}

}
